/*
 * Shows a title and a StreamingQualitySpinner for one bitrate configuration, and forwards the
 * user's choice to the hosting context as BitrateListener. newInstance puts the title resource,
 * the configuration and the current user setting into the arguments. onCreate reads them back, and
 * onViewCreated fills the views and registers this fragment with the spinner. onBitrateSelected
 * passes each selection on, along with this fragment and the spinner.
 */
package com.valsatec.go90.enterprise.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.MaxBitrateSettings;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.view.StreamingQualitySpinner;

public class StreamingQualityFragment extends BaseFragment implements StreamingQualitySpinner.OnBitrateSelectedListener {
    public interface BitrateListener {
        void onBitrateChanged(StreamingQualityFragment fragment, StreamingQualitySpinner spinner, MaxBitrateSettings.Device.Configuration.Bitrate newBitrate);
    }

    /**
     * currentMaxBitrate is passed to the spinner with the configuration, which lets it show the
     * user's present choice.
     */
    public static StreamingQualityFragment newInstance(int titleRes, MaxBitrateSettings.Device.Configuration config, String currentMaxBitrate) {
        Bundle args = new Bundle(3);
        args.putInt("Title", titleRes);
        args.putParcelable("Configuration", config);
        args.putString("UserSetting", currentMaxBitrate);

        StreamingQualityFragment fragment = new StreamingQualityFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.tvTitle)
    TextView title;

    @BindView(R.id.spinner)
    StreamingQualitySpinner spinner;

    private BitrateListener listener;
    private int titleResId;
    private MaxBitrateSettings.Device.Configuration configuration;
    private String userSetting;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!ContextUtils.isEditMode()) {
            // The context itself must implement BitrateListener. Otherwise this cast throws a
            // ClassCastException.
            listener = (BitrateListener) context;
        }
    }

    @Override
    public void onBitrateSelected(StreamingQualitySpinner spinner, MaxBitrateSettings.Device.Configuration.Bitrate selected) {
        // Reached only after onViewCreated has registered this fragment with the spinner. It
        // depends on the listener set in onAttach.
        listener.onBitrateChanged(this, spinner, selected);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // In edit mode the arguments are not read, and onViewCreated skips populating the views to
        // match.
        if (!ContextUtils.isEditMode()) {
            // Without a "Title" key, getInt returns 0.
            titleResId = args.getInt("Title");
            configuration = args.getParcelable("Configuration");
            userSetting = args.getString("UserSetting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_streaming_quality, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!ContextUtils.isEditMode()) {
            title.setText(titleResId);
            spinner.populate(configuration, userSetting);
            // The listener is registered after populate.
            spinner.setOnBitrateSelectedListener(this);
        }
    }
}
