/*
 * Inflates the welcome layout, sends both of its buttons to one click handler, and that handler
 * swaps the login or the sign-up screen into the splash screen's fragment container.
 */
package net.zalberio.iraadio.signin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zalberio.iraadio.R;

/**
 * The first screen of a new user: log in or sign up, each opened in the splash screen's
 * fragment view.
 */
public class AppWelcomeFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_welcome_layout, container, false);
        view.findViewById(R.id.btnWelcomeLogin).setOnClickListener(this);
        view.findViewById(R.id.btnWelcomeSignUp).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any button other than login opens sign-up.
        Fragment fragment = v.getId() == R.id.btnWelcomeLogin ? new AppLoginFragment() : new AppSignUpFragment();
        // The four animations cover entering, leaving and the reverse on pop; addToBackStack(null)
        // lets Back return here, and the simple class name is the fragment's tag.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.splashFragmentView, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null).commit();
    }
}
