/*
 * Shows the list of push-up definitions as a two-column grid. The list is loaded through an
 * activity-scoped PushUpsViewModel and rebuilt into a fresh adapter each time it changes. Tapping
 * an item swaps in the details fragment and publishes the chosen id through the activity-scoped
 * SharedViewModel, where the details screen can read it. On resume, a button leading to
 * LoginActivity is shown or hidden based on the IS_SKIP preference; on a LandingScreen host, a
 * banner ad is loaded and revealed once ready. Views are looked up through a cache that is emptied
 * when the view is destroyed.
 */
package galbenor.pushupsperfect.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import galbenor.pushupsperfect.R;
import galbenor.pushupsperfect.activity.BaseActivity;
import galbenor.pushupsperfect.activity.SharedViewModel;
import galbenor.pushupsperfect.activity.LandingScreen;
import galbenor.pushupsperfect.activity.LoginActivity;
import galbenor.pushupsperfect.adapter.PushUpAdapter;
import galbenor.pushupsperfect.model.PushUpModel;
import galbenor.pushupsperfect.utility.AppPrefs;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public final class PushUpsFragment extends androidx.fragment.app.Fragment {
    /**
     * Maps view ids to views found under the current root view. It is cleared in onDestroyView so
     * a recreated view isn't served views from the old one.
     */
    private HashMap viewCache;
    /**
     * Scoped to the activity, so the loaded list survives this fragment being recreated.
     */
    private PushUpsViewModel viewModel;
    /**
     * Also activity-scoped, so the details fragment sees the same instance; it is set in onCreate.
     */
    private SharedViewModel model;
    // Opens the details screen and publishes the selected push-up id to the shared model.
    private final PushUpAdapter.OnItemSelectedListener itemListener = new PushUpAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int id, String name) {
            androidx.fragment.app.FragmentActivity activity = PushUpsFragment.this.getActivity();
            // Becomes null when the host isn't a BaseActivity, which skips the fragment swap but
            // still publishes the id below.
            BaseActivity baseActivity = (BaseActivity) (!(activity instanceof BaseActivity) ? null : activity);
            if (baseActivity != null) {
                baseActivity.replaceFragment(R.id.parent, new PushUpDetailsFragment());
            }
            PushUpsFragment.getModel(PushUpsFragment.this).getSelectedPushUpId().setValue(Integer.valueOf(id));
        }
    };

    /**
     * Static accessors used by the anonymous listener and observer classes to reach this
     * fragment's private fields.
     */
    public static final PushUpAdapter.OnItemSelectedListener getItemListener(PushUpsFragment fragment) {
        return fragment.itemListener;
    }

    public static final SharedViewModel getModel(PushUpsFragment fragment) {
        return fragment.model;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        boolean isSkip = true;
        if (context != null) {
            // IS_SKIP defaults to true, and a null context also leaves it true, so the button is
            // shown unless the preference is explicitly false.
            isSkip = AppPrefs.INSTANCE.getPreferences(context).getBoolean("IS_SKIP", true);
        }
        FloatingActionButton button;
        int visibility;
        if (isSkip) {
            button = (FloatingActionButton) findCachedViewById(R.id.floatingActionButton);
            visibility = View.VISIBLE;
        } else {
            button = (FloatingActionButton) findCachedViewById(R.id.floatingActionButton);
            visibility = View.GONE;
        }
        button.setVisibility(visibility);
        ((FloatingActionButton) findCachedViewById(R.id.floatingActionButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PushUpsFragment.this.startActivity(new Intent(PushUpsFragment.this.getContext(), LoginActivity.class));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.blank_fragment, viewGroup, false);
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            this.model = new ViewModelProvider(activity).get(SharedViewModel.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity rather than the fragment, so other fragments of the same
            // activity share this list.
            viewModel = new ViewModelProvider(activity).get(PushUpsViewModel.class);
        }
        // Loads synchronously and sets the LiveData value before the observer is registered below.
        // LiveData delivers the current value to the new observer once the view lifecycle is
        // active, so the first list isn't missed.
        viewModel.loadPushUps(activity != null ? activity.getBaseContext() : null);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recycleViewPushups);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and added again with the next view instead of piling up.
        viewModel.getPushUps().observe(getViewLifecycleOwner(), new Observer<ArrayList<PushUpModel>>() {
            @Override
            public final void onChanged(ArrayList<PushUpModel> arrayList) {
                RecyclerView recyclerView = (RecyclerView) PushUpsFragment.this.findCachedViewById(R.id.recycleViewPushups);
                Context context = PushUpsFragment.this.getContext();
                PushUpAdapter adapter = null;
                if (context != null) {
                    PushUpAdapter.OnItemSelectedListener onItemSelectedListener = PushUpsFragment.getItemListener(PushUpsFragment.this);
                    // A new adapter is built for each emitted list, wired to the itemListener
                    // above.
                    adapter = new PushUpAdapter(false, 2, context, arrayList, onItemSelectedListener);
                }
                // With no context the adapter stays null, which leaves the grid empty.
                recyclerView.setAdapter(adapter);
            }
        });
        androidx.fragment.app.FragmentActivity it = getActivity();
        // The ad is set up only when the host is a LandingScreen; other hosts skip it.
        if (!(it instanceof LandingScreen)) {
            it = null;
        }
        LandingScreen landingScreen = (LandingScreen) it;
        if (landingScreen != null) {
            AdView adViewFrontPage = (AdView) findCachedViewById(R.id.adViewFrontPage);
            // Shows the banner once the landing screen reports the ad as loaded.
            landingScreen.loadAd(adViewFrontPage, new kotlin.jvm.functions.Function0() {
                @Override
                public Object invoke() {
                    AdView adView = (AdView) PushUpsFragment.this.findCachedViewById(R.id.adViewFrontPage);
                    adView.setVisibility(View.VISIBLE);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    // Finds a view under the fragment's root view and caches it by id.
    public View findCachedViewById(int i) {
        // The map is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View childAt = (View) viewCache.get(Integer.valueOf(i));
        if (childAt == null) {
            View rootView = getView();
            // Before onCreateView or after the view is gone there is no root, so null is returned
            // and nothing is cached.
            if (rootView == null) {
                return null;
            }
            childAt = rootView.findViewById(i);
            // A null from findViewById is stored too, but since get then returns null, the next
            // call searches again.
            viewCache.put(Integer.valueOf(i), childAt);
        }
        return childAt;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache makes lookups after a new onCreateView resolve against the new root.
        clearViewCache();
    }
}
