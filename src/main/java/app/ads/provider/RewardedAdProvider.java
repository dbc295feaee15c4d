/*
 * Supplies an ad loader factory to the dependency graph by picking one of two injected providers
 * according to the app config's flags. The config provider is queried on every get() call, and
 * only the chosen provider is invoked.
 */
package app.ads.provider;

import app.config.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RewardedAdProvider implements Factory {
  public final Provider<AdLoaderFactory<AdContext, AdRequest, RewardedAdLoader>> rewardedProvider;

  /**
   * Used instead of rewardedProvider when the flag is present; its factory is typed to produce
   * InterstitialAdLoader.
   */
  public final Provider<AdLoaderFactory<AdContext, AdRequest, InterstitialAdLoader>> newRewardedProvider;

  public final Provider<AppConfig> configProvider;

  public RewardedAdProvider(Provider<AdLoaderFactory<AdContext, AdRequest, RewardedAdLoader>> rewardedProvider, Provider<AdLoaderFactory<AdContext, AdRequest, InterstitialAdLoader>> newRewardedProvider, Provider<AppConfig> configProvider) {
    this.rewardedProvider = rewardedProvider;
    this.newRewardedProvider = newRewardedProvider;
    this.configProvider = configProvider;
  }

  // Picks the new loader when the config lists the "new_rewarded" flag.
  @Override
  public final Object get() {
    Provider<AdLoaderFactory<AdContext, AdRequest, RewardedAdLoader>> rewardedProvider = this.rewardedProvider;
    Provider<AdLoaderFactory<AdContext, AdRequest, InterstitialAdLoader>> newRewardedProvider = this.newRewardedProvider;
    RewardedAd ad;
    // Exact string match against the flags collection; any other value falls back to
    // rewardedProvider.
    if (configProvider.get().flags.contains("new_rewarded")) {
      ad = newRewardedProvider.get();
    } else {
      ad = rewardedProvider.get();
    }
    // Throws a NullPointerException if the chosen provider returned null, so null never reaches
    // injection sites.
    Preconditions.checkNotNull(ad, "Cannot return null from a non-@Nullable @Provides method");
    return ad;
  }
}
