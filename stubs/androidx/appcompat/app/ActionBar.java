// A small working replacement of the library class androidx.appcompat.app.ActionBar,
// built on the framework class android.app.ActionBar, to which it forwards.
package androidx.appcompat.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // r(boolean): setDisplayShowTitleEnabled, shows or hides the title
    public void r(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    // s(boolean): setHomeButtonEnabled, makes the home button clickable
    public void s(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    // v(boolean): setDisplayHomeAsUpEnabled, shows the home button as "up"
    public void v(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
