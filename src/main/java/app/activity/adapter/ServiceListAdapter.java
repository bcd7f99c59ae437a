/*
 * RecyclerView adapter listing OTP accounts, each row showing issuer, label, icon, current code
 * and a countdown. The shared secondsLeft field drives every row's remaining-time text and
 * circular progress, and the adapter does not watch it or items, so rows only change when they are
 * bound again.
 */
package app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OtpAccount;
import com.quadenex.artstrongid.sec.R;
import com.github.guilhe.views.CircularProgressView;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {

    /**
     * Seconds left in the current OTP period, shared by all rows and read only when a row is
     * bound.
     */
    public int secondsLeft;

    /**
     * Accounts to show; null is allowed and counts as an empty list.
     */
    public List<OtpAccount> items;

    public ServiceListAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        OtpAccount item = items.get(position);
        holder.issuerText.setText(item.issuer);
        holder.labelText.setText(item.label);
        holder.remainText.setText(String.valueOf(secondsLeft));
        // A resource id of 0 means no icon, so the recycled view's previous background is cleared.
        if (item.iconResId != 0) {
            holder.issuerImage.setBackgroundResource(item.iconResId);
        } else {
            holder.issuerImage.setBackground(null);
        }

        // The progress first jumps to secondsLeft times 100 without animation, then animates down
        // by one second; with secondsLeft 10 it goes from 1000 to 900.
        holder.progressView.setProgress(secondsLeft * 100);
        holder.progressView.setProgress((secondsLeft - 1) * 100, true);

        holder.secretText.setText(item.otpCode);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so its layout params apply.
        View view = inflater.inflate(R.layout.item_other_service, parent, false);
        return new ServiceViewHolder(view);
    }

    /**
     * Holds a row's views, looked up once per inflated row so binding does not search the layout
     * again.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public View foreground;
        public TextView issuerText;
        public TextView labelText;
        public TextView secretText;
        public TextView remainText;

        public View issuerImage;

        public CircularProgressView progressView;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            foreground = itemView.findViewById(R.id.v_foreground);
            itemView.findViewById(R.id.v_background);
            issuerText = itemView.findViewById(R.id.tv_issuer);
            labelText = itemView.findViewById(R.id.tv_label);
            secretText = itemView.findViewById(R.id.tv_secret);
            remainText = itemView.findViewById(R.id.tv_remain);
            issuerImage = itemView.findViewById(R.id.v_issuer_image);

            progressView = itemView.findViewById(R.id.progress_otp_other);
            // A linear interpolator makes each animated progress change run at constant speed.
            progressView.setAnimationInterpolator(new LinearInterpolator());
        }
    }

}
