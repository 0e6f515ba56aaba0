package intro;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The app guide laid over a screen the first time it is shown. The "for_which" argument names the
 * screen ("home", "cart"); a tap marks the guide seen in prefs "jewelflowSettings" under that name
 * (the screens show it only while the entry is "0") and closes it.
 */
public class IntroFragment extends Fragment {

    public String forWhich = "home";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getString("for_which") != null) {
            forWhich = getArguments().getString("for_which");
        }
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        root.setClickable(true);
        root.setOnClickListener(v -> close(container));
        return root;
    }

    /** Marks the guide seen and removes it with its container. */
    public void close(@Nullable ViewGroup container) {
        requireActivity().getSharedPreferences("jewelflowSettings", Context.MODE_PRIVATE)
                .edit().putString(forWhich, "1").apply();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
