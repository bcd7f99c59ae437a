package app.otp.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.adapter.ServiceListAdapter;
import app.otp.core.helper.SwipeDeleteCallback;
import app.model.OtpAccount;

import b.r.a.U;
import b.r.a.x;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.sec.R;

/**
 * Lists the other OTP accounts, refreshes them per 30-second step and supports swipe to delete.
 */
public class OtherServiceFragment extends BaseServiceFragment implements SwipeDeleteCallback.OnSwipeListener {

    // view
    public View emptyView;

    // data
    public long lastStep = 0;
    public ServiceListAdapter adapter;

    public OtherServiceFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void B()
    {
        super.B();
    }

    @Override
    public void C()
    {
        super.C();
    }

    // ###### User method

    @Override
    public void refreshOtp()
    {
        // ########## Update view
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        long currentStep = currentTimeSeconds / 30;
        int secondsLeft =  (int) (30 - (currentTimeSeconds % 30));
        boolean generateOtp = false;

        // Codes are regenerated once per step; the countdown is updated on every call.
        if (currentStep > this.lastStep) {
            this.lastStep = currentStep;
            generateOtp = true;
        }

        this.adapter.remainingSeconds = secondsLeft;

        // Generate OTP
        if (generateOtp) {
            for (OtpAccount account : this.adapter.services) {
                account.generateOtp();
            }
        }

        // Rebinds all rows so every one shows the new countdown, even without new codes.
        this.adapter.a.a(0, this.adapter.a());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        this.lastStep = 0;
        View view = inflater.inflate(R.layout.fragment_other_service, container, false);

        // Get recycler view
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_other_service);

        // Set adapter
        this.adapter = new ServiceListAdapter(g());
        LinearLayoutManager layoutManager = new LinearLayoutManager(g(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Disable change animations
        ((U) recyclerView.getItemAnimator()).g = false;
        recyclerView.setAdapter(this.adapter);

        // Add swipe to delete event
        SwipeDeleteCallback swipeController = new SwipeDeleteCallback(0, 4, this);
        x itemTouchhelper = new x(swipeController);
        RecyclerView attachedView = itemTouchhelper.r;
        // Attach the swipe helper to the recycler view
        if (attachedView != recyclerView) {
            if (attachedView != null) {
                attachedView.removeItemDecoration(itemTouchhelper);
                itemTouchhelper.r.removeOnItemTouchListener(itemTouchhelper.B);
                itemTouchhelper.r.removeOnChildAttachStateChangeListener(itemTouchhelper);
                for (int index = itemTouchhelper.p.size() - 1; index >= 0; index--) {
                    x.c_2 recoverAnimation = itemTouchhelper.p.get(0);
                    itemTouchhelper.m.a(itemTouchhelper.r, recoverAnimation.e);
                }
                itemTouchhelper.p.clear();
                itemTouchhelper.x_2 = null;
                itemTouchhelper.y = -1;
                itemTouchhelper.a();
                x.b_2 gestureListener = itemTouchhelper.A_2;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    itemTouchhelper.A_2 = null;
                }
                if (itemTouchhelper.z != null) {
                    itemTouchhelper.z = null;
                }
            }
            itemTouchhelper.r = recyclerView;
            Resources resources = recyclerView.getResources();
            itemTouchhelper.f = resources.getDimension(b.r.b_2.item_touch_helper_swipe_escape_velocity);
            itemTouchhelper.g = resources.getDimension(b.r.b_2.item_touch_helper_swipe_escape_max_velocity);
            itemTouchhelper.q = ViewConfiguration.get(itemTouchhelper.r.getContext()).getScaledTouchSlop();
            itemTouchhelper.r.addItemDecoration(itemTouchhelper);
            itemTouchhelper.r.addOnItemTouchListener(itemTouchhelper.B);
            itemTouchhelper.r.addOnChildAttachStateChangeListener(itemTouchhelper);
            itemTouchhelper.A_2 = itemTouchhelper.new b_2();
            itemTouchhelper.z = new b.h.j.c_2(itemTouchhelper.r.getContext(), itemTouchhelper.A_2);
        }

        // Load data
        this.adapter.services = MainActivity.account.services;
        this.adapter.a.b();
        this.emptyView = view.findViewById(R.id.v_service_none);
        // The empty placeholder is shown only when there are no services.
        this.emptyView.setVisibility(this.adapter.a() == 0 ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
    }

    // ###########

    public void removeService(RecyclerView.x viewHolder, int direction, int position)
    {
        if (viewHolder instanceof ServiceListAdapter.ServiceViewHolder) {

            // Uses the holder's current adapter position rather than the given position argument.
            int adapterPosition = viewHolder.c();
            this.adapter.services.remove(adapterPosition);
            this.adapter.a.b(adapterPosition, 1);
            this.emptyView.setVisibility(this.adapter.a() == 0 ? View.VISIBLE : View.GONE);

            // The host is told only when it implements OtherServiceListener.
            if (g() instanceof OtherServiceListener) {
                OtherServiceListener owner = (OtherServiceListener) g();
                owner.onServiceRemoved();
            }

        }
    }

    // ########################

    public interface OtherServiceListener {

        void onServiceRemoved();

    }

}
