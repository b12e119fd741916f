/*
 * Serializable holder for a list of Track objects that starts as an empty ArrayList, so callers
 * can add to it without a null check.
 */
package com.jalbetix.tracker.bean;

import com.weldarix.jalbetix.beans.Track;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListBean implements Serializable{
    public List<Track> list;

    public TrackListBean() {
        list = new ArrayList<Track>();
    }
}
