/*
 * Spinner that lists the bitrates of one streaming configuration and reports the user's pick.
 * populate must run first: it stores the configuration, fills an ArrayAdapter with its bitrates,
 * preselects the requested or default id, and only then registers the spinner as its own item
 * listener. onItemSelected maps the selected position back to a Bitrate and forwards it to the
 * listener set through setOnBitrateSelectedListener.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.valsatec.go90.enterprise.model.MaxBitrateSettings.Device.Configuration;
import com.valsatec.go90.enterprise.model.MaxBitrateSettings.Device.Configuration.Bitrate;

import java.util.ArrayList;
import java.util.List;

public class StreamingQualitySpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {
	public StreamingQualitySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreamingQualitySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private Configuration configuration;

	private OnBitrateSelectedListener bitrateListener;

	public Configuration getConfiguration() {
		return configuration;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener selections are ignored; configuration is read only after this check.
		if (bitrateListener == null) {
			return;
		}

		List<Bitrate> bitrates = configuration.getBitrates();
		if (bitrates == null || bitrates.isEmpty()) {
			return;
		}

		// The position indexes the same list handed to the adapter in populate, so it maps
		// directly to a Bitrate.
		bitrateListener.onBitrateSelected(this, bitrates.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void populate(Configuration configuration, String bitrateId) {
		this.configuration = configuration;

		ArrayList<Bitrate> bitrates = configuration.getBitrates();

		setAdapter(new ArrayAdapter<Bitrate>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, bitrates));

		// A null or empty requested id falls back to the configuration's default id.
		if (TextUtils.isEmpty(bitrateId)) {
			bitrateId = configuration.getDefault();
		}

		// Matching ignores case and stops at the first hit; for example bitrateId "HD" selects an
		// entry with id "hd" at index 2. If nothing matches, the selection is left as the adapter
		// set it.
		for (int i = 0; i < bitrates.size(); i++) {
			if (bitrateId.equalsIgnoreCase(bitrates.get(i).getId())) {
				setSelection(i, false);
				break;
			}
		}

		// Registered last, once configuration has been stored, because onItemSelected reads it.
		setOnItemSelectedListener(this);
	}

	public void setOnBitrateSelectedListener(OnBitrateSelectedListener listener) {
		bitrateListener = listener;
	}

	public interface OnBitrateSelectedListener {
		void onBitrateSelected(StreamingQualitySpinner spinner, Bitrate bitrate);
	}
}
