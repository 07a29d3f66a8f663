package com.quarevex;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.util.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-tab switcher. Clickable view i, the selected views added i-th and fragment class i belong
 * to one tab. A click on a tab marks its views selected, shows its fragment (created on first use
 * and added to the container) and hides the fragments of the other tabs.
 */
public class FragmentSwitchTool implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private final FragmentManager fragmentManager;
    private final int containerId;
    private View[] clickableViews = new View[0];
    private final List<View[]> selectedViews = new ArrayList<View[]>();
    private Class<? extends Fragment>[] fragmentClasses;
    private Fragment[] fragments = new Fragment[0];
    private int currentIndex = -1;

    public FragmentSwitchTool(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setClickableViews(View... views) {
        clickableViews = views;
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /** The views of the next tab that show its selected state; chained once per tab. */
    public FragmentSwitchTool addSelectedViews(View... views) {
        selectedViews.add(views);
        return this;
    }

    public void setFragments(Class<? extends Fragment>... classes) {
        fragmentClasses = classes;
        fragments = new Fragment[classes.length];
    }

    @Override
    public void onClick(View v) {
        changeTag(v);
    }

    /** Switches to the tab whose clickable view is v; a view that is no tab is ignored. */
    public void changeTag(View v) {
        int index = -1;
        for (int i = 0; i < clickableViews.length; i++) {
            if (clickableViews[i] == v) {
                index = i;
            }
        }
        if (index < 0 || index >= fragments.length || index == currentIndex) {
            return;
        }
        for (int i = 0; i < clickableViews.length; i++) {
            clickableViews[i].setSelected(i == index);
            if (i < selectedViews.size()) {
                for (View sv : selectedViews.get(i)) {
                    sv.setSelected(i == index);
                }
            }
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                // A fragment kept by the manager across a re-creation is found again by its tag.
                fragments[i] = fragmentManager.findFragmentByTag(fragmentClasses[i].getName());
            }
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            try {
                fragments[index] = fragmentClasses[index].newInstance();
            } catch (Exception e) {
                GLog.I(TAG, "changeTag: cannot create " + fragmentClasses[index].getName() + " " + e);
                return;
            }
            ft.add(containerId, fragments[index], fragmentClasses[index].getName());
        } else {
            ft.show(fragments[index]);
        }
        ft.commitAllowingStateLoss();
        currentIndex = index;
    }
}
