/*
 * Keeps one shared SoundPool and fills it with a sound set: the built-in set 1 from app resources,
 * or a later set from .mp3 files in a directory. initialize builds the pool, loads the tick sound,
 * queues a loader task on an executor and records a LOADING entry in loadTasks keyed by set id.
 * The pool then reports each finished sample to onLoadComplete, which checks sample ids against a
 * per-set threshold, marks the set COMPLETE and notifies the LoadListener. initialize must run
 * before release or getPool, because soundPool is lateinit and throws until it is assigned.
 */
package com.jalroria.app.common.config.score.sound

import android.content.res.AssetManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import app.common.ResourceIds
import app.common.util.Logger
import task.scheduler.UnzipTaskBase
import com.jalroria.lib.task.manager.TaskManager
import lib.util.AppUtil
import java.io.File

/**
 * This one object is both the manager and the pool's load-complete listener; initialize registers
 * it on each new pool.
 */
object SoundPoolManager : SoundPool.OnLoadCompleteListener {
    @JvmField
    val instance: SoundPoolManager = this


    enum class SoundLoadStatus {
        SOUND_INITIAL,
        SOUND_LOADING,
        SOUND_COMPLETE
    }

    /**
     * The map passed in is the same instance as firstSoundIds or secondSoundIds, so ids the loader
     * adds later are seen through this entry.
     */
    data class InstrumentResData(
        var instrumentMap: LinkedHashMap<Int, Int>,
        var loadStatus: SoundLoadStatus
    )

    private val firstSoundIds = LinkedHashMap<Int, Int>()
    /**
     * Sorted file position to sample id for every set other than 1; DirectorySoundLoader puts the
     * tick sample last, and onLoadComplete waits for it.
     */
    private val secondSoundIds = LinkedHashMap<Int, Int>()
    /**
     * Its size picks the branch in onLoadComplete: exactly one entry means the built-in set's
     * threshold is used.
     */
    private val loadTasks = HashMap<Int, InstrumentResData>()

    private var loadStatus = SoundLoadStatus.SOUND_INITIAL

    var soundSetId = 1
        private set
    /**
     * The loader loops check this between loads, so release stops further load calls; initialize
     * resets it.
     */
    private var released = false
    val loadTaskCount get() = loadTasks.size
    private lateinit var soundPool: SoundPool
    private lateinit var assets: AssetManager

    /**
     * Holds 85 entries, effect_04 through effect_87 and then tick; DefaultSoundLoader loads them
     * in this order.
     */
    private val soundResIds = arrayListOf(
        ResourceIds.effect_04, ResourceIds.effect_05, ResourceIds.effect_06, ResourceIds.effect_07,
        ResourceIds.effect_08, ResourceIds.effect_09, ResourceIds.effect_10, ResourceIds.effect_11,
        ResourceIds.effect_12, ResourceIds.effect_13, ResourceIds.effect_14, ResourceIds.effect_15,
        ResourceIds.effect_16, ResourceIds.effect_17, ResourceIds.effect_18, ResourceIds.effect_19,
        ResourceIds.effect_20, ResourceIds.effect_21, ResourceIds.effect_22, ResourceIds.effect_23,
        ResourceIds.effect_24, ResourceIds.effect_25, ResourceIds.effect_26, ResourceIds.effect_27,
        ResourceIds.effect_28, ResourceIds.effect_29, ResourceIds.effect_30, ResourceIds.effect_31,
        ResourceIds.effect_32, ResourceIds.effect_33, ResourceIds.effect_34, ResourceIds.effect_35,
        ResourceIds.effect_36, ResourceIds.effect_37, ResourceIds.effect_38, ResourceIds.effect_39,
        ResourceIds.effect_40, ResourceIds.effect_41, ResourceIds.effect_42, ResourceIds.effect_43,
        ResourceIds.effect_44, ResourceIds.effect_45, ResourceIds.effect_46, ResourceIds.effect_47,
        ResourceIds.effect_48, ResourceIds.effect_49, ResourceIds.effect_50, ResourceIds.effect_51,
        ResourceIds.effect_52, ResourceIds.effect_53, ResourceIds.effect_54, ResourceIds.effect_55,
        ResourceIds.effect_56, ResourceIds.effect_57, ResourceIds.effect_58, ResourceIds.effect_59,
        ResourceIds.effect_60, ResourceIds.effect_61, ResourceIds.effect_62, ResourceIds.effect_63,
        ResourceIds.effect_64, ResourceIds.effect_65, ResourceIds.effect_66, ResourceIds.effect_67,
        ResourceIds.effect_68, ResourceIds.effect_69, ResourceIds.effect_70, ResourceIds.effect_71,
        ResourceIds.effect_72, ResourceIds.effect_73, ResourceIds.effect_74, ResourceIds.effect_75,
        ResourceIds.effect_76, ResourceIds.effect_77, ResourceIds.effect_78, ResourceIds.effect_79,
        ResourceIds.effect_80, ResourceIds.effect_81, ResourceIds.effect_82, ResourceIds.effect_83,
        ResourceIds.effect_84, ResourceIds.effect_85, ResourceIds.effect_86, ResourceIds.effect_87,
        ResourceIds.tick
    )

    /** Told once a sound set has finished loading (SoundPoolService waits for it). */
    interface LoadListener {
        fun onComplete()
    }

    private var loadListener: LoadListener? = null

    fun setLoadListener(listener: LoadListener?) {
        loadListener = listener
    }

    /** Loads the default sound set. */
    fun loadSounds() {
        initialize(1)
    }

    var tickSoundId = 0
        private set
    var effectSoundId = 0
        private set

    fun getPool(): SoundPool = soundPool

    fun release() {
        released = true
        loadTasks.clear()
        soundPool.release()
    }

    @JvmOverloads
    fun initialize(soundSetId: Int, resDir: String? = null) {
        released = false
        this.soundSetId = soundSetId
        val builder: SoundPool.Builder
        // API 21 and lower use the older constructor. Newer versions use the builder. Both allow 8
        // streams on the music stream type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = SoundPool(8, AudioManager.STREAM_MUSIC, 0)
        } else {
            builder = SoundPool.Builder()
            builder.setMaxStreams(8)
            val attrBuilder = AudioAttributes.Builder()
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            builder.setAudioAttributes(attrBuilder.build())
            soundPool = builder.build()
        }
        assets = AppUtil.instance.getApplication().assets
        // Registered before the first load call, so the tick and every set sample report to
        // onLoadComplete.
        soundPool.setOnLoadCompleteListener(this)
        loadTickSound()
        if (soundSetId == 1) {
            loadFirstSoundSet()
        } else {
            loadSoundSet(soundSetId, resDir!!)
        }
    }

    private fun loadTickSound() {
        tickSoundId = soundPool.load(AppUtil.instance.getApplication(), ResourceIds.tick, 1)
    }

    /**
     * index must be 0 to 84, or the list lookup throws. Each call loads a new sample and replaces
     * effectSoundId; earlier samples stay in the pool.
     */
    fun loadEffectSound(index: Int) {
        effectSoundId = soundPool.load(AppUtil.instance.getApplication(), soundResIds[index], 1)
    }

    /**
     * Every id other than 1 maps to the same map, so all directory sets share secondSoundIds.
     */
    fun getSoundIds(soundSetId: Int) = if (soundSetId == 1) firstSoundIds else secondSoundIds

    fun isLoadComplete(soundSetId: Int): Boolean {
        // Returns false for a set id that was never queued, because the null lookup is not
        // COMPLETE.
        return loadTasks[soundSetId]?.loadStatus == SoundLoadStatus.SOUND_COMPLETE
    }

    private fun loadFirstSoundSet() {
        firstSoundIds.clear()
        // If getExecutor returns null, the ?. skips the task, but the loadTasks entry below is
        // still written as LOADING.
        TaskManager.instance.getExecutor(4)?.execute(DefaultSoundLoader())
        val instrumentRes = InstrumentResData(firstSoundIds, SoundLoadStatus.SOUND_LOADING)
        loadTasks[1] = instrumentRes
    }

    /**
     * Clearing the shared map drops the previous directory set's ids, but it does not unload their
     * samples from the pool.
     */
    fun loadSoundSet(soundSetId: Int, resDir: String) {
        this.soundSetId = soundSetId
        secondSoundIds.clear()
        TaskManager.instance.getExecutor(4)
            ?.execute(DirectorySoundLoader(resDir))
        val instrumentRes = InstrumentResData(secondSoundIds, SoundLoadStatus.SOUND_LOADING)
        loadTasks[soundSetId] = instrumentRes
    }

    /**
     * Loads in list order, so firstSoundIds[k] is the sample for soundResIds[k]; it stops early
     * once released is set.
     */
    private class DefaultSoundLoader : UnzipTaskBase() {
        override fun runTask() {
            soundPool?.run {
                loadStatus = SoundLoadStatus.SOUND_LOADING
                for (k in soundResIds.indices) {
                    if (released) break
                    firstSoundIds[k] = load(AppUtil.instance.getApplication(), soundResIds[k], 1)
                }
            }
        }
    }

    /**
     * Loads the directory's files first, then the tick at the next free key. With 12 files the
     * tick goes at key 12; with no readable directory it goes at key 0.
     */
    private class DirectorySoundLoader(private val resDir: String) : UnzipTaskBase() {
        override fun runTask() {
            loadSoundFiles(resDir)
            soundPool?.let {
                secondSoundIds[secondSoundIds.size] = it.load(AppUtil.instance.getApplication(), ResourceIds.tick, 1)
            }
        }
    }

    /**
     * True from the moment a set is queued, not only once it has loaded; release clears all
     * entries.
     */
    fun hasLoadTask(soundSetId: Int): Boolean {
        return loadTasks.containsKey(soundSetId)
    }

    /**
     * Files not ending in .mp3 are deleted from disk. If listFiles returns null, nothing is loaded
     * here.
     */
    private fun loadSoundFiles(dirPath: String) {
        val dir = File(dirPath)
        val files = dir.listFiles() ?: return
        val list = arrayListOf<File>()
        for (file in files) {
            if (file.absolutePath.endsWith(".mp3")) {
                list.add(file)
            } else file.delete()
        }
        // Sorting makes key i the i-th file by the number in its name.
        val soundFiles = list.sortedWith(SoundFileComparator())
        loadStatus = SoundLoadStatus.SOUND_LOADING
        for (i in soundFiles.indices) {
            if (released) break
            secondSoundIds[i] = soundPool.load(soundFiles[i].absolutePath, 1)
        }
    }

    /**
     * Each name needs its first "." after its first "_", or substring throws. Keys of three or
     * more characters are not padded, so "100" sorts before "20".
     */
    class SoundFileComparator : Comparator<File> {
        override fun compare(file1: File?, file2: File?): Int {
            // The key is the text between the first "_" and the first "." of the file name. A
            // one-character key is zero-padded so it compares correctly as a string: "x_2.mp3"
            // gives "02", which sorts before "10".
            val fireSortStrBegin = file1!!.name.indexOf("_") + 1
            val fireSortStrEnd = file1.name.indexOf(".")
            var sort1Str: String = file1.name.substring(fireSortStrBegin, fireSortStrEnd)
            if (sort1Str.length < 2) {
                sort1Str = "0$sort1Str"
            }

            val secondSortStrBegin = file2!!.name.indexOf("_") + 1
            val secondSortStrEnd = file2.name.indexOf(".")
            var sort2Str: String = file2.name.substring(secondSortStrBegin, secondSortStrEnd)
            if (sort2Str.length < 2) {
                sort2Str = "0$sort2Str"
            }
            return compareValues(sort1Str, sort2Str)
        }
    }

    /**
     * The first set's threshold depends on every load() call made on this pool in order. An extra
     * call, such as loadEffectSound, or a change to the list sizes moves the point at which it is
     * marked complete.
     */
    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        // sample ids grow with every load, so a set counts as loaded once its threshold id is reached
        if (loadTasks.size == 1) {
            // With 85 list entries the threshold is 86. If the pool numbers samples 1, 2, 3… in
            // load order, the tick from loadTickSound gets 1 and the last list entry gets 86.
            if (sampleId >= soundResIds.size + 1) {
                loadStatus = SoundLoadStatus.SOUND_COMPLETE
                // The status is written under the current soundSetId, so it updates whichever set
                // the last initialize or loadSoundSet call named.
                loadTasks[soundSetId]?.loadStatus = loadStatus
                Logger.log("loadSound", "first load complete")
                loadListener?.onComplete()
            }
        } else {
            // A directory set, the second or any later one, ends with the tick that
            // DirectorySoundLoader loads after its files.
            if (sampleId == secondSoundIds[secondSoundIds.size - 1]) {
                Logger.log("loadSound", "second load complete")
                loadStatus = SoundLoadStatus.SOUND_COMPLETE
                loadTasks[soundSetId]?.loadStatus = loadStatus
                // The listener is called from the pool's completion callback, once for each set
                // that reaches its marker.
                loadListener?.onComplete()
            }
        }
    }
}
