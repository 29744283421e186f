/*
 * Wraps a native piano note recognizer held in `engine` and forwards the notes it hears to a
 * single listener. `init` must run first. It looks for `piano-model.tflite` under the app's
 * external or internal files directory, calls `ScoreAiManager.release`, caps the output buffer
 * size at `NUM_FRAME` and creates the engine at `SAMPLE_RATE`. After that, `startLive`/`stopLive`
 * switch the effect, `gmPianoStart`/`gmPianoStop` bracket a take, and `getAssessmentResult` asks
 * the engine for its evaluation string. Notes come back on `onDataReady`, which passes them to the
 * callback set with `setDataCallback`, and `release` drops that callback before deleting the
 * engine.
 */
package com.jalroria.app.music.score.helper

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Environment
import android.os.Process
import lib.util.AppUtil
import app.common.util.Logger
import java.io.File
import scoreai.ScoreAiEngine

class ScoreAiHelper {

  //------------------------------------------------------------------------------------------------

  fun gmPianoStart(frameSize: Int, samplingRate: Int, wavLoc: String? = null) {
    // A null `wavLoc` reaches the engine as an empty string, and the integer rate becomes a
    // `Float` (44100 becomes 44100.0).
    pianoStart(frameSize, samplingRate.toFloat(), wavLoc ?: "");
  }

  fun gmPianoStop() {
    pianoStop();
  }

  fun getAssessmentResult(midiPath: String, jsonOffset: Int): String {
    return pianoGetEvalResult(midiPath, jsonOffset);
  }

  /**
   * Returns an empty array below API 24 or when the platform throws a `RuntimeException`,
   * otherwise the core ids from `Process.getExclusiveCores`, each logged separately.
   */
  private fun getExclusiveCores(): IntArray {
    var cores = IntArray(0);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      Logger.debug(TAG, "Not supported. Only available on API 24+");
    } else {
      try {
        cores = Process.getExclusiveCores();
      } catch (e: RuntimeException) {
        Logger.warn(TAG, "getExclusiveCores() is not supported on this device.");
      }

      for (coreId in cores) {
        Logger.debug(TAG, "Exclusive core ids: " + coreId + " ");
      }
    }
    return cores;
  }

  //------------------------------------------------------------------------------------------------

  fun init(activity: Activity? = null) {
    val path: String?

    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
      path = AppUtil.applicationContext.getExternalFilesDir(null)?.absolutePath
    } else {
      path = AppUtil.applicationContext.filesDir.absolutePath
    }

    val model = File(path + "/" + "model/", "piano-model.tflite")
    // With the model file missing or zero bytes long, the given activity (if any) is finished and
    // no engine is created.
    if (!model.exists() || model.length() == 0L) {
      activity?.finish();
      return;
    }

    ScoreAiManager.release()

    val audioManager = AppUtil.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // Device output buffer size in frames: for example, 960 is cut to 576 below, while 192 is kept
    // as is.
    var framePerBuffer = Integer.parseInt(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER))

    if (framePerBuffer > NUM_FRAME) {
      framePerBuffer = NUM_FRAME;
    }

    val sampleRate = SAMPLE_RATE.toInt()
    val isCreate = create(sampleRate, framePerBuffer, model.absolutePath)
    Logger.debug(TAG, "create ai $isCreate")
    // Runs only after `create`, so sustained performance mode and the callback thread's CPU
    // pinning apply to the freshly created engine; an empty core array is passed when none are
    // exclusive.
    setPerformanceMode(activity)
    setCallbackThreadCPUIds(getExclusiveCores())
  }

  fun setPerformanceMode(activity: Activity?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null) {
      val window = activity.window
      if (window != null) {
        window.setSustainedPerformanceMode(true)
      }
    }
  }

  fun startLive() {
    setEffectOn(true)
  }

  fun stopLive() {
    setEffectOn(false)
  }

  //------------------------------------------------------------------------------------------------

  fun release() {
    // The callback is cleared before `delete` so that no notes arrive at the old listener during
    // teardown.
    this.soundDataCallback = null
    delete()
  }

  @JvmName("setDataCallback")
  fun setDataCallback(callback: DataCallback) {
    this.soundDataCallback = callback
  }

  fun onDataReady(midiPitch: Int, noteArray: Array<String?>, flagArray: IntArray) {
    Logger.info(TAG, midiPitch.toString())
    // Null entries are dropped before forwarding, e.g. `["C4", null, "E4"]` becomes `["C4",
    // "E4"]`, while `flagArray` is passed on unchanged.
    soundDataCallback?.onNoteData(midiPitch, noteArray.filterNotNull().toTypedArray(), flagArray)
  }

  interface DataCallback {
    fun onNoteData(midiPitch: Int, noteArray: Array<String>, flagArray: IntArray)
  }


  private var soundDataCallback: DataCallback? = null

  companion object {

    const val NUM_FRAME = 576
    const val SAMPLE_RATE = 44100f

    private val TAG: String = ScoreAiHelper::class.java.simpleName

  }

  // The recognizer (native "score-ai-lib" with its TFLite model) is the stand-in in stubs/scoreai;
  // the heard notes come back through onDataReady.
  private val engine = ScoreAiEngine { midiPitch, noteArray, flagArray -> onDataReady(midiPitch, noteArray, flagArray) }

  /**
   * Each of these private helpers only delegates to `engine`, and the public methods above reach
   * the engine through them.
   */
  private fun create(sampleRate: Int, framePerBuffer: Int, modelPath: String): Boolean = engine.create(sampleRate, framePerBuffer, modelPath)

  private fun delete() = engine.delete()

  private fun setCallbackThreadCPUIds(cpuIds: IntArray) = engine.setCallbackThreadCPUIds(cpuIds)

  private fun setEffectOn(isOn: Boolean) = engine.setEffectOn(isOn)

  private fun pianoStart(frameSize: Int, samplingRate: Float, wavLoc: String) = engine.pianoStart(frameSize, samplingRate, wavLoc)

  private fun pianoStop() = engine.pianoStop()

  private fun pianoGetEvalResult(estimatedMidi: String, jsonOffset: Int): String = engine.pianoGetEvalResult(estimatedMidi, jsonOffset)

}
