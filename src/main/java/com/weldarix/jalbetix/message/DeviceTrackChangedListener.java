/*
 * Callback that receives a device's position points when its track changes.
 */
package com.weldarix.jalbetix.message;

import java.util.List;

public interface DeviceTrackChangedListener {
	void onTrackChanged(List<PositionMessage> positions);
}
