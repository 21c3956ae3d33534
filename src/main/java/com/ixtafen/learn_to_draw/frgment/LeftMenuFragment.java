package com.ixtafen.learn_to_draw.frgment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.activity.MainActivity;
import com.ixtafen.learn_to_draw.image.SystemUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页左边抽屉的fragment
 */

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

    public LeftMenuFragment() {
        // Required empty public constructor
    }

    /**
     * The host must be MainActivity. closeDrawer runs after every click, including ids not listed
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_rate:
                // Opens the store page for AppState.packageName.
                SystemUtils.rateApp(getContext(), AppState.packageName);
                MobclickAgent.onEvent(getContext(), "menu_rate");
                break;
            case R.id.menu_reset:
                ((MainActivity) getActivity()).showResetDialog();
                MobclickAgent.onEvent(getContext(), "menu_reset");
                break;
            case R.id.menu_feedback:
                MobclickAgent.onEvent(getContext(), "menu_feedback");
                SystemUtils.sendFeedback(getContext());
                break;
        }
        ((MainActivity) getActivity()).closeDrawer();
    }

    /**
     * Inflated with a null root, so the layout params of the layout's root element are not
     * applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_left_menu, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These three ids must match the cases in onClick, or the clicks do nothing beyond
        // closeDrawer.
        view.findViewById(R.id.menu_rate).setOnClickListener(this);
        view.findViewById(R.id.menu_feedback).setOnClickListener(this);
        view.findViewById(R.id.menu_reset).setOnClickListener(this);
    }
}
