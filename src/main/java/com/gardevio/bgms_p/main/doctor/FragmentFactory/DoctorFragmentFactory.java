/*
 * Maps a tab index of the team details pager to a newly built fragment for the team introduction,
 * service content or online payment page.
 */
package com.gardevio.bgms_p.main.doctor.FragmentFactory;

import android.support.v4.app.Fragment;

import com.gardevio.bgms_p.main.doctor.fragment.OnlinePaymentFragment;
import com.gardevio.bgms_p.main.doctor.fragment.ServiceContentFragment;
import com.gardevio.bgms_p.main.doctor.fragment.TeamIntroductionFragment;

/**
 * 医疗服务团队详情的页面：团队介绍、服务内容、在线支付
 */
public class DoctorFragmentFactory {

    /**
     * Each call returns a new instance, and any position other than 0, 1 or 2 falls through the
     * switch and returns null.
     */
    public static Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: // 团队介绍
                fragment = new TeamIntroductionFragment();
                break;
            case 1: // 服务内容
                fragment = new ServiceContentFragment();
                break;
            case 2: // 在线支付
                fragment = new OnlinePaymentFragment();
                break;
        }
        return fragment;
    }
}
