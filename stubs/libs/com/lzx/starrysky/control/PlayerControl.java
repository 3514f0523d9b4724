// Stand-in for the StarrySky audio player's controls (StarrySky.with()): an audio player service that is
// not rebuilt. Decodes nothing: it keeps the play queue, the current track, the play state and a position
// that runs with the clock while "playing" over a nominal duration, and tells its OnPlayerEventListeners
// (switch, start, pause, stop, completion) on the calling thread; completion comes on the main looper.
package com.lzx.starrysky.control;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzx.starrysky.provider.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayerControl {
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, STOPPED = 3, COMPLETED = 4;

    /** Nothing is decoded, so every track lasts this long (ms). */
    private static final long NOMINAL_DURATION = 180000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private final List<SongInfo> queue = new ArrayList<>();
    private SongInfo current;
    private int state = IDLE;
    /** Position (ms) when playing last started or the position was last set. */
    private long basePosition;
    /** SystemClock.uptimeMillis() when playing last started; -1 when not playing. */
    private long playingSince = -1;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (PlayerControl.this) {
                complete();
            }
        }
    };

    private void complete() {
        if (state != PLAYING) return;
        basePosition = NOMINAL_DURATION;
        playingSince = -1;
        state = COMPLETED;
        SongInfo song = current;
        for (OnPlayerEventListener l : snapshot()) l.onPlayCompletion(song);
    }

    public synchronized void playMusicByInfo(SongInfo info) {
        if (info == null) return;
        SongInfo queued = find(info.getSongId());
        if (queued != null) queue.set(queue.indexOf(queued), info);
        else queue.add(info);
        boolean switched = current == null || !same(current.getSongId(), info.getSongId());
        current = info;
        if (switched) {
            for (OnPlayerEventListener l : snapshot()) l.onMusicSwitch(info);
        }
        basePosition = 0;
        play();
    }

    public synchronized void pauseMusic() {
        if (state != PLAYING) return;
        basePosition = getPlayingPosition();
        playingSince = -1;
        handler.removeCallbacks(completion);
        state = PAUSED;
        for (OnPlayerEventListener l : snapshot()) l.onPlayerPause();
    }

    /** Goes on from a pause; plays the current track again after a stop or its end. */
    public synchronized void restoreMusic() {
        if (current == null || state == PLAYING) return;
        if (state != PAUSED) basePosition = 0;
        play();
    }

    public synchronized void stopMusic() {
        handler.removeCallbacks(completion);
        boolean wasActive = state == PLAYING || state == PAUSED;
        basePosition = 0;
        playingSince = -1;
        if (current != null) state = STOPPED;
        if (wasActive) {
            for (OnPlayerEventListener l : snapshot()) l.onPlayerStop();
        }
    }

    public synchronized void seekTo(long position) {
        if (current == null) return;
        basePosition = Math.max(0, Math.min(position, NOMINAL_DURATION));
        if (state == PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public void seekTo(int position) {
        seekTo((long) position);
    }

    public synchronized long getPlayingPosition() {
        if (playingSince < 0) return basePosition;
        return Math.min(NOMINAL_DURATION, basePosition + SystemClock.uptimeMillis() - playingSince);
    }

    public synchronized long getDuration() {
        return current == null ? 0 : NOMINAL_DURATION;
    }

    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    public synchronized String getNowPlayingSongId() {
        return current == null || current.getSongId() == null ? "" : current.getSongId();
    }

    public synchronized void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        state = PLAYING;
        scheduleCompletion();
        for (OnPlayerEventListener l : snapshot()) l.onPlayerStart();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, NOMINAL_DURATION - basePosition));
    }

    private SongInfo find(String songId) {
        for (SongInfo song : queue) {
            if (same(song.getSongId(), songId)) return song;
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private List<OnPlayerEventListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
