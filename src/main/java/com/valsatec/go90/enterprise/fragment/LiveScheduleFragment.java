/*
 * Shows a paged live schedule with pull-to-refresh and infinite scrolling. loadSchedule asks
 * ScheduleRepository for the schedule at the chosen time, passing the schedule held so far, which
 * is null after a refresh. The reply is handled on the UI thread and leads to exactly one of
 * showSchedule, showEmptyState or showErrorState. Each of these resets both loading indicators and
 * the pagination flag. The schedule field outlives the view, so onViewCreated can redraw a kept
 * schedule without fetching it again.
 */
package com.valsatec.go90.enterprise.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import butterknife.BindView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.LiveScheduleAdapter;
import com.valsatec.go90.enterprise.data.ScheduleRepository;
import com.valsatec.go90.enterprise.model.LiveSchedule;
import com.valsatec.go90.enterprise.theme.ThemeHelper;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.InfiniteScrollHelper;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;
import com.valsatec.go90.enterprise.view.RefreshLayout;

import javax.inject.Inject;

public class LiveScheduleFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, InfiniteScrollHelper.PaginationListener {
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.refreshLayout) RefreshLayout refreshLayout;
  @BindView(R.id.tvEmpty) TextView empty;
  @BindView(R.id.tvError) TextView error;
  /**
   * Injected in the constructor, so both are set before any lifecycle callback runs.
   */
  @Inject ScheduleRepository scheduleRepository;
  @Inject ThemeHelper themeHelper;

  /**
   * The last loaded schedule, which is handed to the repository with the next request. A null
   * value, set by onRefresh, makes the next fetch start over.
   */
  private LiveSchedule schedule;
  private LiveScheduleAdapter adapter;
  private InfiniteScrollHelper pagination;
  /**
   * Read from the arguments in onCreate, and left at 0 in edit mode.
   */
  private long epochMillis;

  public static LiveScheduleFragment newInstance(long epochMillis) {
    Bundle args = new Bundle(1);
    args.putLong("EpochMillis", epochMillis);

    LiveScheduleFragment fragment = new LiveScheduleFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public LiveScheduleFragment() {
    Go90Application.getInstance().getComponent().inject(this);
  }

  private void loadSchedule() {
    // The continuation runs on Task.UI_THREAD_EXECUTOR because it touches views. A faulted task
    // shows the error state. A result without profiles shows the empty state, even when it came
    // from a load-more.
    scheduleRepository.fetchLiveSchedule(currentEpochMillis(), schedule).continueWith(new Continuation<LiveSchedule, Void>() {
      @Override
      public Void then(Task<LiveSchedule> task) throws Exception {
        if (task.isFaulted()) {
          showErrorState();
        } else {
          LiveSchedule loadedSchedule = task.getResult();
          if (loadedSchedule.hasProfiles()) {
            showSchedule(loadedSchedule);
          } else {
            showEmptyState();
          }
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  // -1 means "now"
  private long currentEpochMillis() {
    // With -1, each call reads the clock again, so a refresh or a later page uses the time of that
    // request rather than the time the fragment was created.
    return epochMillis == -1 ? System.currentTimeMillis(): epochMillis;
  }

  @Override public boolean isLoading() {
    // True while the pull-to-refresh spinner or the adapter's load-more row is active. Every show
    // method clears both, so this becomes false once a reply has been handled.
    return refreshLayout.isRefreshing() || adapter.isLoadingMore();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (ContextUtils.isEditMode()) {
      // Do nothing. We are in edit mode.
    } else {
      Bundle args = getArguments();
      epochMillis = args.getLong("EpochMillis");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_live_schedule, container, false);
  }

  @Override public void onRefresh() {
    // Clearing the schedule makes loadSchedule request from the start instead of continuing from
    // the pages already loaded.
    schedule = null;
    loadSchedule();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    refreshLayout.setOnRefreshListener(this);
    // The adapter and the pagination helper are recreated with every view, so a kept schedule must
    // be pushed into the new adapter through showSchedule.
    adapter = new LiveScheduleAdapter(LayoutInflater.from(getContext()));
    recyclerView.setAdapter(adapter);
    RecyclerViewUtils.applyPadding(recyclerView, themeHelper, R.dimen.root_padding_half);
    pagination = new InfiniteScrollHelper(recyclerView, this);
    // A schedule kept from an earlier view that has profiles is shown at once. Otherwise the
    // spinner is turned on and a fetch begins.
    if (schedule == null || !schedule.hasProfiles()) {
      refreshLayout.setRefreshing(true);
      loadSchedule();
    } else {
      showSchedule(schedule);
    }
  }

  @Override public void onLoadMore() {
    // Keeps schedule, so the fetch continues from it, and the adapter's loading flag keeps
    // isLoading true until the reply arrives.
    adapter.setLoadingMore(true);
    loadSchedule();
  }

  private void showEmptyState() {
    recyclerView.setVisibility(View.GONE);
    error.setVisibility(View.GONE);
    empty.setVisibility(View.VISIBLE);
    // Marks that no more pages are available after an empty result, and clears both spinners.
    pagination.setHasMore(false);
    refreshLayout.setRefreshing(false);
    adapter.setLoadingMore(false);
  }

  private void showErrorState() {
    recyclerView.setVisibility(View.GONE);
    empty.setVisibility(View.GONE);
    error.setVisibility(View.VISIBLE);
    pagination.setHasMore(false);
    refreshLayout.setRefreshing(false);
    adapter.setLoadingMore(false);
  }

  private void showSchedule(LiveSchedule loadedSchedule) {
    schedule = loadedSchedule;
    adapter.setSchedule(schedule);
    empty.setVisibility(View.GONE);
    error.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    // More pages are offered only when the loaded schedule carries a pagination token.
    pagination.setHasMore(schedule.hasPaginationToken());
    refreshLayout.setRefreshing(false);
    adapter.setLoadingMore(false);
  }
}
