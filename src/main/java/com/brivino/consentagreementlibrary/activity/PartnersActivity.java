/*
 * Lists the ad providers that ConsentInformation currently holds. onCreate wires the back button
 * to close the screen, sets the title from a string resource, and gives a vertical RecyclerView a
 * PartnersAdapter built from the provider list. AgreementActivity opens this screen only when that
 * list has at least one provider.
 */
package com.brivino.consentagreementlibrary.activity;

import resources.consentlib.values.IdRes;
import resources.consentlib.values.LayoutRes;
import resources.consentlib.values.StringRes;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;

import java.util.HashMap;
import java.util.List;

import consentlib.core.ui.adapter.PartnersAdapter;

import androidx.appcompat.app.AppCompatActivity;

public final class PartnersActivity extends AppCompatActivity {
    public HashMap viewCache;
    /**
     * Kept after onCreate so the list view is reachable without another lookup.
     */
    public RecyclerView partnersRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_partners);
        ((AppCompatImageButton) findCachedView(IdRes.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PartnersActivity.this.finish();
            }
        });
        TextView screenTitle = (AppCompatTextView) findCachedView(IdRes.screen_title);
        screenTitle.setText(getString(StringRes.privacy_policies));
        RecyclerView partnersList = (RecyclerView) findCachedView(IdRes.partners_list);
        this.partnersRecyclerView = partnersList;
        RecyclerView recyclerView = this.partnersRecyclerView;
        // false keeps the items in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The providers are read once at creation, so rows reflect the consent info loaded before
        // this screen opened.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        List<AdProvider> adProviders = consentInformation.getAdProviders();
        recyclerView = this.partnersRecyclerView;
        recyclerView.setAdapter(new PartnersAdapter(this, adProviders));
    }

    // Looks up a view by id once and caches it
    public View findCachedView(int i) {
        // The cache map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A cached null is treated as absent, so a missing id is searched for again each time.
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }
}
