/*
 * Callback that reports a tapped photo by its adapter position.
 */
package com.mivorio.dev908196.app1074670;

public interface PhotoClickListener
{
	void onPhotoClick(int position);
}
