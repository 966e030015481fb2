/*
 * Plays the app's sound effects through a static cache holding one MediaPlayer per effect, which
 * getPlayer creates lazily from the raw resource. Mute state is kept in the global property
 * ismute, so play checks it on every call. setMuted writes that property and then turns the
 * background track off or on. setContext must be called before any player is created.
 */
package com.baidu.eyeprotection.core;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SoundPlayer
 */
public final class SoundPlayer {
    private static Context context;
    /**
     * Entries removed by stopSound or pauseBackground are rebuilt by getPlayer on their next use.
     */
    private static HashMap<SoundEffect, MediaPlayer> players = new HashMap<SoundEffect, MediaPlayer>();
    private static SoundEffect currentSound;
    private static boolean muted = false;

    /**
     * 设置上下文
     *
     * @param context re context
     */
    public static void setContext(Context context) {
        SoundPlayer.context = context;
    }

    /**
     * 播放
     *
     * @param sound 声音文件
     */
    public static void play(SoundEffect sound) {
        if (!isMuted()) {
            if (isAnyPlaying()) {
                // Asking for the effect that is already playing is ignored; a different effect
                // stops the current one first. The background track never counts as playing here.
                if (currentSound == sound) {
                    return;
                }
                stopSound(currentSound);
            }

            currentSound = sound;
            MediaPlayer p = getPlayer(sound);
            p.setOnCompletionListener(new EmptyCompletionListener());
            p.start();
        }
    }

    /**
     * 设置循环播放
     *
     * @param sound sound 声音
     * @param loop  loop 是否
     */
    public static void playLooped(SoundEffect sound, boolean loop) {
        // Records the effect as current and sets its looping flag without starting it. When
        // unmuted, it only persists the unmuted state and resumes the background.
        currentSound = sound;
        MediaPlayer p = getPlayer(sound);

        p.setLooping(loop);
        if (!isMuted()) {
            setMuted(false);
        }
    }

    /**
     * 设置静音
     *
     * @param mute 是否静音
     */
    public static void setMuted(boolean mute) {
        muted = mute;
        PropertyManager.getGlobalProperties().putBoolean("ismute", muted);
        if (muted) {
            // Background is paused so resumeBackground can continue it; every other effect is
            // stopped and dropped, so its next play creates a fresh player.
            pauseBackground();
        } else {
            resumeBackground();
        }
    }

    /**
     * 是否播放任何声音
     *
     * @return 是否有背景以外的声音在播放
     */
    public static boolean isAnyPlaying() {

        for (Map.Entry<SoundEffect, MediaPlayer> entry : players.entrySet()) {
            // Background is excluded, so it can keep running under other effects without blocking
            // them.
            if (entry.getKey() != SoundEffect.Background && entry.getValue().isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 暂停背景播放
     */
    public static void pauseBackground() {
        Set<Map.Entry<SoundEffect, MediaPlayer>> set = players.entrySet();

        for (Iterator<Map.Entry<SoundEffect, MediaPlayer>> iterator = set
                .iterator(); iterator.hasNext(); ) {
            Map.Entry<SoundEffect, MediaPlayer> entry = iterator.next();
            if (entry.getKey() == SoundEffect.Background) {
                entry.getValue().pause();
            } else {
                entry.getValue().stop();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                iterator.remove();
            }
        }
    }

    public static void stopSound(SoundEffect sound) {
        if (players.containsKey(sound)) {
            // The containsKey check just above means getPlayer returns the cached player rather
            // than creating one.
            MediaPlayer p = getPlayer(sound);

            p.stop();
            players.remove(sound);
        }
    }

    public static MediaPlayer getPlayer(SoundEffect sound) {
        if (!players.containsKey(sound)) {
            MediaPlayer p = MediaPlayer.create(context, sound.getResId());
            players.put(sound, p);

        }
        return players.get(sound);
    }

    /**
     * 重新开始背景
     */
    public static void resumeBackground() {
        Set<Map.Entry<SoundEffect, MediaPlayer>> set = players.entrySet();

        for (Iterator<Map.Entry<SoundEffect, MediaPlayer>> iterator = set
                .iterator(); iterator.hasNext(); ) {
            Map.Entry<SoundEffect, MediaPlayer> entry = iterator.next();
            if (entry.getKey() == SoundEffect.Background) {
                // Starts the Background player only if it is already in the cache; if none has
                // been created, nothing plays.
                entry.getValue().start();
            }
        }
    }

    /**
     * 是否静音
     *
     * @return 是否静音
     */
    public static boolean isMuted() {
        // Reads the persisted flag, not the muted field, so a value written straight into the
        // global properties also takes effect. The default is unmuted.
        if (!PropertyManager.getGlobalProperties().getBoolean("ismute", false)) {
            return false;
        } else {
            return true;
        }
    }
}
