// A small working replacement of the library class androidx.appcompat.app.ActionBar,
// built on the framework class android.app.ActionBar, to which it forwards.
package androidx.appcompat.app;

/**
 * Offers only three setters, each passed straight to the framework bar, where the library class
 * has many more.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // Shows or hides the title
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    // Makes the home button clickable
    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    // Shows the home button as "up"
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
