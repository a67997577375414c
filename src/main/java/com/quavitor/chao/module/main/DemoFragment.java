/*
 * Shows a placeholder tab page with fixed text and a logout button. Clicking logout clears the
 * session through LoginManager, then opens LoginActivity from the host activity. Each lifecycle
 * callback is wrapped in NBS instrumentation calls that mark the begin and end of create, view
 * creation, start and resume, and report pause. Each call is keyed by the class name.
 */
package com.quavitor.chao.module.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.quavitor.chao.R;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;

@NBSInstrumented
public class DemoFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end calls sit on either side of the inflation, so only the layout
        // inflation falls between them.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.quavitor.chao.module.main.DemoFragment");
        View view =inflater.inflate(R.layout.fragment_demo, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.quavitor.chao.module.main.DemoFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int index = FragmentPagerItem.getPosition(getArguments());
        TextView text = (TextView) view.findViewById(R.id.item_title);
        // The text is the same fixed message whatever pager position the arguments carry.
        text.setText("Coming soon!..");

        Button button = view.findViewById(R.id.btnLogout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls surround the click work, and logout runs before
                // LoginActivity is opened.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginManager.getInstance().logout();
                LoginActivity.enterFrom(getActivity());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the superclass work falls inside the trace;
        // the end call follows it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause, together with whether the fragment is currently visible, is reported before
        // the superclass pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end calls surround super.onResume, just as the start calls below surround
        // super.onStart.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.quavitor.chao.module.main.DemoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.quavitor.chao.module.main.DemoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.quavitor.chao.module.main.DemoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.quavitor.chao.module.main.DemoFragment");
    }
}
