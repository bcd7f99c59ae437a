/*
 * Lists the other OTP accounts from MainActivity.serviceConfig in a RecyclerView, refreshes their
 * codes and countdown, and deletes a row on swipe. onCreateView binds the adapter to the shared
 * accounts list and resets lastStep. Each refreshOtp call pushes the seconds left to the adapter,
 * regenerates every account's code when a new 30-second step begins, and rebinds all rows.
 * removeService updates the list and the empty view, and tells the activity if it implements
 * OtherServiceListener.
 */
package app.otp.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.activity.adapter.ServiceListAdapter;
import app.otp.core.helper.SwipeDeleteCallback;
import app.model.OtpAccount;

import com.quadenex.artstrongid.MainActivity;
import com.quadenex.artstrongid.sec.R;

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
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    // ###### User method

    @Override
    public void refreshOtp()
    {
        // ########## Update view
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // With t = 59 s the step is 1 and 1 s is left; at t = 60 the step becomes 2, which exceeds
        // lastStep and triggers regeneration.
        long currentStep = currentTimeSeconds / 30;
        int secondsLeft =  (int) (30 - (currentTimeSeconds % 30));
        boolean generateOtp = false;

        // lastStep starts at 0 for each new view, so the first call after onCreateView regenerates
        // every code.
        if (currentStep > this.lastStep) {
            this.lastStep = currentStep;
            generateOtp = true;
        }

        this.adapter.secondsLeft = secondsLeft;

        // Generate OTP
        if (generateOtp) {
            for (OtpAccount account : this.adapter.items) {
                account.generateOtpCode();
            }
        }

        // Every row is rebound on every call, so the countdown moves even when no code changed.
        this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        this.lastStep = 0;
        View view = inflater.inflate(R.layout.fragment_other_service, container, false);

        // Get recycler view
        RecyclerView recyclerView = view.findViewById(R.id.rv_other_service);

        // Set adapter
        this.adapter = new ServiceListAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Disable change animations
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(this.adapter);

        // Add swipe to delete event
        SwipeDeleteCallback swipeController = new SwipeDeleteCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        // Attach the swipe helper to the recycler view
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Load data
        this.adapter.items = MainActivity.serviceConfig.accounts;
        this.adapter.notifyDataSetChanged();
        this.emptyView = view.findViewById(R.id.v_service_none);
        // The empty view shows only when there are no accounts; removeService repeats this check
        // after each deletion.
        this.emptyView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    // ###########

    public void removeService(RecyclerView.ViewHolder viewHolder, int direction, int position)
    {
        // Only service rows are removed; any other holder type is ignored.
        if (viewHolder instanceof ServiceListAdapter.ServiceViewHolder) {

            int adapterPosition = viewHolder.getAdapterPosition();
            // adapter.items is the serviceConfig.accounts list object itself, so this also removes
            // the account from the shared config.
            this.adapter.items.remove(adapterPosition);
            this.adapter.notifyItemRangeRemoved(adapterPosition, 1);
            this.emptyView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            // The activity is told only if it implements OtherServiceListener; otherwise no one is
            // notified of the removal.
            if (getActivity() instanceof OtherServiceListener) {
                OtherServiceListener owner = (OtherServiceListener) getActivity();
                owner.onServiceRemoved();
            }

        }
    }

    // ########################

    public interface OtherServiceListener {

        /**
         * Called after the account is removed from the list and the empty view is updated.
         */
        void onServiceRemoved();

    }

}
