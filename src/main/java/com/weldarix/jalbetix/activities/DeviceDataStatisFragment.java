/*
 * Hosts a child fragment chosen by the type of the device in the activity's "device" extra. The
 * child is tagged with its class name and created only when no fragment with that tag exists, so
 * the same child is not added twice.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;

public class DeviceDataStatisFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_device_data_statis, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Requires the activity's intent to carry a Device under "device".
		Device device = (Device) getActivity().getIntent().getSerializableExtra("device");
		int type = device.getType();
		attachChildFragment(type);
		
	}

	/**
	 * Types 2, 3 and 6 map to the pet/people statistics fragment, and types 1 and all others to
	 * the car one. The new child receives this fragment's arguments and replaces whatever is in
	 * R.id.container.
	 */
	private Fragment attachChildFragment(int type) {
		Class<? extends Fragment> clazz;
		//按设备类型选择子Fragment
		switch(type){
		case 1:
			clazz = DeviceCarDataStatisFragment.class;
			break;
		case 2:
		case 3:
		case 6:
			clazz = DevicePetPeopleDataStatisFragment.class;
			break;
		default:
			clazz = DeviceCarDataStatisFragment.class;
			break;
		}
		Fragment fragment = getChildFragmentManager().findFragmentByTag(clazz.getName());
		if(fragment == null){
			fragment = Fragment.instantiate(getActivity(), clazz.getName(), getArguments());
			getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, clazz.getName()).commit();
		}
		return fragment;
	}

}
