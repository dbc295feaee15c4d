/*
 * Asks the user whether to withdraw agreement: onCreate hands each of the yes and no buttons a
 * listener built with this activity and sets the top icon when one is configured.
 */
package com.brivino.consentagreementlibrary.activity;

import resources.consentlib.values.IdRes;
import resources.consentlib.values.LayoutRes;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.brivino.consentagreementlibrary.AgreementChecker;

import java.util.HashMap;

import consentlib.core.ui.activity.WithdrawNoListener;
import consentlib.core.ui.activity.WithdrawYesListener;

import androidx.appcompat.app.AppCompatActivity;

public final class WithdrawAgreementActivity extends AppCompatActivity {
    /**
     * Raw map from boxed view id to View, filled lazily by findCachedView.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_withdraw_agreement);
        ((AppCompatButton) findCachedView(IdRes.yes_button)).setOnClickListener(new WithdrawYesListener(this));
        ((AppCompatButton) findCachedView(IdRes.no_button)).setOnClickListener(new WithdrawNoListener(this));
        // Only values above -1 replace the layout's default top image.
        if (AgreementChecker.INSTANCE.getLauncherIcon() > -1) {
            ((AppCompatImageView) findCachedView(IdRes.top_icon)).setImageResource(AgreementChecker.INSTANCE.getLauncherIcon());
        }
    }

    // Looks up a view by id once and caches it
    public View findCachedView(int i) {
        // The map is created on first use.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A stored null counts as a miss, so absent views are looked up again.
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }
}
