/*
 * Shows the saved user name on the account tab and handles its two clicks: the user-info row opens
 * the account screen and the logout label ends the session. The name is read again from
 * preferences both on resume and whenever the fragment becomes visible, because a tab switcher
 * that only hides and shows fragments triggers onHiddenChanged, not onResume.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.AcLogin;
import com.activity.AcUserInfo;
import com.daldazo.cloudviews.R;
import com.server.EyeDevice2Server;
import com.util.GLog;
import com.util.ServerHeartBitManger;
import com.util.SharedPreferencesUtils;

/**
 * Account tab: shows the logged-in user name, opens the account information screen and logs out.
 */
public class AccountsFragment extends Fragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private TextView tv_user_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.rl_user_info).setOnClickListener(this);
        view.findViewById(R.id.tv_logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUserName();
        }
    }

    private void showUserName() {
        // Skips when the view is not inflated yet or the fragment is detached, since both the text
        // view and the preference read need them.
        if (tv_user_name != null && getActivity() != null) {
            tv_user_name.setText(SharedPreferencesUtils.getString(getActivity(), "username", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                startActivity(new Intent(getActivity(), AcUserInfo.class));
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    /**
     * Tells the server, forgets the session so the next start goes to the login screen, and
     * replaces the main screen with the login screen.
     */
    private void logout() {
        Activity activity = getActivity();
        GLog.I(TAG, "logout: " + SharedPreferencesUtils.getString(activity, "username", ""));
        // The server logout is sent while the saved user name and sid are still in preferences,
        // before they are cleared below.
        EyeDevice2Server.getInstance()._Logout(activity);
        ServerHeartBitManger.stop();
        SharedPreferencesUtils.putBoolean(activity, "isLoggedIn", false);
        SharedPreferencesUtils.putString(activity, "sid", "");
        // The login screen is started before the host activity finishes, so the task is never left
        // without a screen.
        startActivity(new Intent(activity, AcLogin.class));
        activity.finish();
    }
}
