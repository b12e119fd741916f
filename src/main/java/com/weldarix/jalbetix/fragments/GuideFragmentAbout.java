package com.weldarix.jalbetix.fragments;

/**
 * The guide pages shown from About: GuideFragment, whose buttons hide when the "splash" argument
 * is AboutGuideActivity.splash.
 */
public class GuideFragmentAbout extends GuideFragment {
}
