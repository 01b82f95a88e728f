// A small working replacement of the library class androidx.fragment.app.FragmentTransaction,
// built on the framework class android.view.ViewGroup (through FragmentManager): it collects
// fragment operations and runs them at once on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    // Puts the fragment in the container in place of the ones there
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    // Runs the operations now; -1 as nothing goes on a back stack
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        // Runs them now; the library commit schedules them for later on the main thread.
        for (Runnable op : ops) {
            op.run();
        }
        return -1;
    }
}
