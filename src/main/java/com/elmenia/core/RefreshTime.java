/*
 * Callback contract for audio playback: progress reports with or without the buffer percentage,
 * plus changes of the playing state.
 */
package com.elmenia.core;

/**
 * 类描述: 音频播放回调
 */
public interface RefreshTime {
	public abstract void audioPlayCallBack(int current, int duration, int bufferPercent);

	public abstract void audioPlayCallBack(int current, int duration);

	public abstract void audioPlayUpdate(boolean isPlaying);
}
