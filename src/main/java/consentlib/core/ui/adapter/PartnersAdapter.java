/*
 * Binds a list of ad providers to a RecyclerView: each row shows a provider's name and, when
 * tapped, launches the web screen with that provider's name and privacy policy URL. The adapter
 * keeps the list it was given by reference and reads it at bind time, so rows show whatever the
 * list holds when they bind.
 */
package consentlib.core.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivino.consentagreementlibrary.activity.ConsentWebActivity;
import com.google.ads.consent.AdProvider;

import java.util.List;

import resources.consentlib.values.IdRes;
import resources.consentlib.values.LayoutRes;

/**
 * One row per ad provider; tapping it opens the provider's privacy policy in the web screen.
 */
public final class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.ViewHolder> {
    private final Activity activity;
    private final List<AdProvider> adProviders;

    public PartnersAdapter(Activity activity, List<AdProvider> adProviders) {
        this.activity = activity;
        this.adProviders = adProviders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent, which the RecyclerView does itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_consent_partner, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdProvider adProvider = adProviders.get(position);
        holder.name.setText(adProvider.getName());
        // The click listener is replaced on every bind, so a recycled row opens the provider it
        // now shows rather than an earlier one.
        holder.itemView.setOnClickListener(view ->
                ConsentWebActivity.launcher.launch(activity, adProvider.getName(), adProvider.getPrivacyPolicyUrl()));
    }

    @Override
    public int getItemCount() {
        return adProviders.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(IdRes.partner_name);
        }
    }
}
