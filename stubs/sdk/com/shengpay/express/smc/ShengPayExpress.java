package com.shengpay.express.smc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.shengpay.express.smc.enums.TransStatus;

/**
 * Stand-in for the Shengpay express SDK's pay call, which no package registry serves.
 * It adds a fragment to the caller; the fragment opens ShengPayActivity on its request 1001, which
 * answers with result 1002 and a returnValue. It pays nothing: the answer is "not completed"
 * unless a test sets transStatus.
 */
public class ShengPayExpress {
    public static String transStatus = TransStatus.PROCESSING.name();

    public static void pay(FragmentActivity activity, String order) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putString("order", order);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "shengpay").commit();
    }

    public static class PayFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(getActivity(), ShengPayActivity.class);
                intent.putExtra("order", getArguments().getString("order"));
                startActivityForResult(intent, 1001);
            }
        }
    }
}
