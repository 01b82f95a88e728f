/*
 * An empty fragment whose nested InteractionListener declares no methods, so implementing it adds
 * only a type.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import androidx.fragment.app.Fragment;

/**
 * Only its InteractionListener is used: SystemInfoActivity implements it.
 */
public class InfoFragment extends Fragment {

    public interface InteractionListener {
    }
}
