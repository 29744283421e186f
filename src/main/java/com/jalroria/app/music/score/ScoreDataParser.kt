/*
 * Turns a zipped score package, holding a score file and a MIDI file, into on-screen measure and
 * note layout plus MIDI practice data. The public parse finds the zip locally or downloads it,
 * checks its md5, extracts it, and hands the two paths to parseScoreData. parseScoreData runs the
 * work on a background executor: it reads the score through the native library, converts it,
 * derives view-to-page scale rates, then calls the private parse. The private parse walks the
 * score measure by measure and part by part, moving a shared cursor (startx/endx/starty/endy,
 * referToY, tick counters), so only one parse per instance should run at a time. The listener gets
 * onUnzipping and then onScoreParsed or onParseFailed, and it is cleared after either result;
 * writeNewMidi and the promote methods later reuse the stored MidiFileTemp.
 */
package com.jalroria.app.music.score

import android.util.Log
import android.util.SparseArray
import com.jalroria.app.music.score.data.NoteData
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.ScoreData
import com.jalroria.app.music.score.data.midi.MidiFileException
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.musicscore.convert.DataConvert
import com.jalroria.app.music.score.musicscore.convert.ResultScoreData
import com.jalroria.app.music.score.musicscore.data.Coordinator
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalMeasurePartData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalPitchData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import com.jalroria.app.music.score.musicscore.midi.MidiFileTemp
import com.jalroria.app.music.score.practice.HandMode
import java.io.File
import java.io.FileInputStream
import app.music.score.support.ScoreCallback
import app.music.score.support.ScoreDataDownloader
import app.file.FileUtils as ZipUtils
import app.common.util.FileUtils
import app.common.util.Logger
import lib.util.AppUtil
import lib.common.framework.task.TaskCompletionListener
import task.scheduler.UnzipTaskBase
import com.jalroria.lib.task.manager.TaskManager
import mxlib.MxLib

class ScoreDataParser(private val imgViewWidth: Int, private val imgViewHeight: Int) {
    /**
     * Result of the private parse. Rebuilt on each parse and passed to onScoreParsed.
     */
    private var finalScoreData: FinalScoreData? = null
    /**
     * Per-staff vertical offsets in score units, copied from the first measure of each line and
     * reused for every later measure on that line. Index 0 also serves as the gap between stacked
     * staves.
     */
    private val staffHeights = ArrayList<Float>()
    /**
     * The four cursor values hold the box, in view pixels, of the measure just placed; the next
     * measure on a line begins from them.
     */
    private var endx = 0f
    private var endy = 0f
    private var startx = 0f
    private var starty = 0f
    /**
     * View pixels per score page unit, set in parseScoreData before parse runs.
     */
    private var widthRate = 0.0f
    private var heightRate = 0.0f
    /**
     * Top Y of the first staff on the current line, so each later measure on that line restarts
     * its staff stacking from it.
     */
    private var startyTemp = 0f
    /**
     * Set only when the score has exactly two parts, from their first measure's staff count.
     */
    private var firstPartSingleStave = false
    private var secondPartSingleStave = false
    private var scoreDataResult: ResultScoreData? = null
    private var midiPath: String = ""
    /**
     * Zero-based page counter, incremented when a new line carries a top system distance.
     */
    private var pageIndex = 0
    /**
     * Page margins already scaled to view pixels.
     */
    private var pageTopMargin = 0.0
    private var pageMarginX = 0.0
    private var pageMarginY = 0.0
    /**
     * First-staff measure of the latest main-part measure; it is flagged isLineEnd when the next
     * line starts or when parsing ends.
     */
    private var lastLineEndFinalMeasureData: FinalMeasureData? = null
    /**
     * Note heads are positioned relative to this Y, which is reset to the first staff top of every
     * main-part measure.
     */
    private var referToY = 0f    //每页的基准参考Y
    private var finalScoreDataListener: ScoreParserListener? = null
    private var midiFileTemp: MidiFileTemp? = null
    /**
     * Tick counters derived from part 0 only. For measure lengths 1920 and 1920, measure 1 gets
     * start 1920 and end 3840.
     */
    private var ticksMeasureNextStart = 0 //每一小节 开始的 tick值
    private var ticksMeasureNextEnd = 0 //每一小节 结束的 tick值, 每次都比上一小节的 结束值 多
    /**
     * Passed unchanged to MidiFileTemp.parse.
     */
    private var isAiPromote = false

    /**
     * Orders notes by tickTimePosition ascending. parse sorts a staff and takes the last note to
     * find the one that starts latest. Both arguments must be non-null because of the !! operator.
     */
    class SingleStaffNoteTickComparator: kotlin.Comparator<NoteData> {
        override fun compare(o1: NoteData?, o2: NoteData?): Int {
            return compareValues(o1!!.tickTimePosition, o2!!.tickTimePosition)
        }
    }

    /**
     * Same ordering, used for the upper staff of a measure with two or more staves.
     */
    class UpperStaffNoteTickComparator: kotlin.Comparator<NoteData> {
        override fun compare(o1: NoteData?, o2: NoteData?): Int {
            return compareValues(o1!!.tickTimePosition, o2!!.tickTimePosition)
        }
    }

    /**
     * Same ordering, used for the lower staff of a measure with two or more staves.
     */
    class LowerStaffNoteTickComparator: kotlin.Comparator<NoteData> {
        override fun compare(o1: NoteData?, o2: NoteData?): Int {
            return compareValues(o1!!.tickTimePosition, o2!!.tickTimePosition)
        }
    }
    
    /**
     * 在native层获取到 顶层的 score_data 解析出其中的 part parts数组, 单层
     */
    fun getScoreData(scorePath: String): ScoreData? = MxLib.getScoreData(scorePath)

    /**
     * The init block runs when the class is initialized, so the native library is loaded before
     * getScoreData calls into it.
     */
    companion object {
        init {
            MxLib.loadLibrary()
        }
    
        // Staff height in score units. Multiplying it by heightRate gives the staff's pixel
        // height.
        const val FIVE_LINE_HEIGHT = 40f //通用的五线谱高度
        const val TAG = "ScoreDataParser"
    }


    /**
     * Builds the octave number followed by a sharp-spelled name for a 0..11 index. For example,
     * octave 4 with index 1 gives "4C#". A null pitch or an out-of-range value gives an empty
     * string.
     */
    private fun convertNoteToStr(step: FinalPitchData?): String {
        var str = ""
        if (step != null) {
            val octave = step.octave
            val spelledStep = step.step
            // An index pushed outside 0..11 by an alteration, such as C with alter -1 giving -1,
            // fails this check and yields an empty name.
            if (octave > 7 || spelledStep > 11 || octave < 0 || spelledStep < 0) {
                return ""
            } else {
                str = when (spelledStep) {
                    0 -> "C"
                    1 -> "C#"
                    2 -> "D"
                    3 -> "D#"
                    4 -> "E"
                    5 -> "F"
                    6 -> "F#"
                    7 -> "G"
                    8 -> "G#"
                    9 -> "A"
                    10 -> "A#"
                    11 -> "B"
                    else -> {
                        ""
                    }
                }
                // The octave comes first, so the result reads like "5A", not "A5".
                return octave.toString() + str
            }
        } else return str
    }

    /**
     * 绘制出音符在谱面上的坐标 归为一个音符对象, [measureIndex 以及各个相关坐标]
     * @param staffIndex 当前小节的谱表索引
     * @param noteListArray 当前小节的所有谱表音符数据列表
     * @param measureData 当前小节对象
     * @param partCount 此曲谱总的乐器部分数量
     * @param partIndex 此音乐部分索引
     * @param measureIndex 此小节的索引
     */
    private fun drawNote(
        staffIndex: Int,
        noteListArray: List<List<NoteData>>,
        measureData: FinalMeasureData,
        partCount: Int,
        partIndex: Int,
        measureIndex: Int
    ): List<FinalNoteData> {
        // The number of staves in this measure decides the staff flag below.
        val staffSize = noteListArray.size
        //本小节的同一个谱表(简谱or五线谱)的一组音符数据列表
        val noteListSingle = noteListArray[staffIndex]
        val noteSize = noteListSingle.size

        val finalNoteDataList = ArrayList<FinalNoteData>()
        // Rests are skipped, so the returned list holds only pitched notes and may be shorter than
        // the staff's note list.
        for (noteIndex in 0 until noteSize) {
            val noteData = noteListSingle[noteIndex]
            if (!noteData.isRest) {  //是否为休止符
                val noteBaseY: Float //音符头Y坐标
                var noteBaseX: Float //音符头X坐标
                val denominator: Int //此音符的时值ticks
                val step: Int    //行号  0-7 降低一个8度到升高一个8度
                var semitone: Int   //音高位置  C D E F G A B

                val postDefaultX = noteData.positionDefaultX //原点X 所在的水平位置
                val postDefaultY = noteData.positionDefaultY //原点Y 所在的纵向位置

                // A note with no default position is still emitted, but with a zero coordinate and
                // pitch 0/0, which names it "0C".
                if (postDefaultX == 0.0 && postDefaultY == 0.0){
                    step = 0
                    semitone = 0
                    noteBaseX = 0f
                    noteBaseY = 0f
                } else {
                    // X is offset from the measure's left edge, and Y is measured up from
                    // referToY. For example, referToY 300, heightRate 0.5 and defaultY -20 give
                    // 310.
                    noteBaseX = (startx + widthRate * postDefaultX).toFloat()
                    noteBaseY = (referToY - heightRate * postDefaultY).toFloat()
                    val pitchData = noteData.pitchData
                    // Despite its name, step carries the octave here.
                    step = pitchData.octave //行号 0-7 降低一个8度到升高一个8度
                    // Maps the diatonic step to a semitone offset from C. For example, step 4
                    // gives 7 (G), and with alter 1 it becomes 8.
                    when (pitchData.step) { //音高位置转换为半音位置
                        0 -> semitone = 0 //C
                        1 -> semitone = 2 //D
                        2 -> semitone = 4 //E
                        3 -> semitone = 5 //F
                        4 -> semitone = 7 //G
                        5 -> semitone = 9 //A
                        else -> semitone = 11 //B
                    }
                    // The alteration can move the value outside 0..11, which convertNoteToStr then
                    // renders as an empty name.
                    semitone += pitchData.alter
                }
                val pitchData2 = FinalPitchData(step, semitone)
                denominator = noteData.durationTimeTicks

                val coordinate: Coordinator
                var staveMapping = 0
                var voice = 0
                if (postDefaultX == 0.0 && postDefaultY == 0.0){
                    coordinate = Coordinator()
                } else {
                    // The note's box runs from the head down by one scaled staff height.
                    coordinate = Coordinator(noteBaseX, noteBaseY, noteBaseX, noteBaseY + FIVE_LINE_HEIGHT * heightRate)
                }

                // When both of two parts are single-staff, part 0 maps to flag 1 and part 1 to
                // flag 2, whatever staff index they use.
                if (firstPartSingleStave && secondPartSingleStave) {
                    if (partIndex == 0) staveMapping = 1 //唯一主谱
                    if (partIndex == 1) staveMapping = 2 //唯一副谱
                    //两个单谱表乐器 走单谱表模式
                } else {
                    // Otherwise a lone single-staff part gets 1, a two-staff measure gets 1 for
                    // the upper staff and 2 for the lower, and any other case keeps 0.
                    if (partCount == 1 && staffSize == 1) staveMapping = 1 //单谱
                    if (staffSize == 2) {
                        if (staffIndex == 0) staveMapping = 1 //双谱右手
                        if (staffIndex == 1) {
                            // The lower staff also gets voice 1, passed as the second staff flag.
                            staveMapping = 2 //双谱左手
                            voice = 1
                        }
                    }
                }
                val name = convertNoteToStr(pitchData2)
                val tieStartStatus = noteData.isTieStart
                val tieStopstatus = noteData.isTieStop

                //原子音符类型
                val original = FinalNoteData(
                    coordinate,
                    noteData.tickTimePosition,
                    denominator,
                    noteData.isRest,
                    pitchData2,
                    staffFlag = staveMapping,
                    staffFlagForIOS = voice,
                    durationName = noteData.durationName,
                    stem = noteData.stem,
                    isTieStart = tieStartStatus,
                    isTieStop = tieStopstatus,
                    noteStr = name,
                    measureIndex = measureIndex,
                    partIndex = partIndex,
                )
                // Notes keep the order of the staff's input list; they are not sorted here.
                finalNoteDataList.add(original)
            }
        }
        //一个小节的音符绘制完毕
        return finalNoteDataList
    }

    /**
     * 绘制副声部的小节
     * @param staffNumberArray 在 NoteData 数组 当前小节有多少个谱表数据， 谱表对象 音符数据列表
     * @param measureIndex 小节的下标
     * @param measurePartData 本曲谱 同一小节的所有声部小节数据列表
     * @param partCount 是曲谱部分的总数
     * @param partIndex 是第几个乐器部分
     * @param beats 拍号数
     */
    private fun drawOtherParts(
        staffNumberArray: List<List<NoteData>>,
        measureIndex: Int,
        measurePartData: FinalMeasurePartData,
        partCount: Int,
        partIndex: Int,
        beats: Int
    ) {
        // Each staff of a secondary part is stacked below the previous endy, which on the first
        // pass is the bottom of the main part's last staff.
        val staffSize = staffNumberArray.size //多谱表乐器(比如钢琴 一谱表双高音)
        for (index in 0 until staffSize) {
            // Unlike the main part, which uses staffHeights[0], this uses the offset at the
            // staff's own index, so staffHeights needs an entry for every staff.
            starty = endy + staffHeights[index] * heightRate //所有谱表都各自 占一行的高度
            endy = starty + FIVE_LINE_HEIGHT * heightRate
            //原始坐标
            var tempCoordinate = Coordinator(startx, starty, endx, endy) //原子坐标对象
            //原始小节
            var measure = FinalMeasureData(tempCoordinate)
            // The beat count is taken from this part's own time signature.
            measure.beats = beats //4/4 拍中的 4
            measure.measureIndex = measureIndex
            //staffHeight 谱表的缩放比*五线间距 即为五线谱的真实高度
            if (staffHeights.size > 0) measure.staffHeight = staffHeights[0] * heightRate else measure.staffHeight = 0f
            measure.pageIndex = pageIndex

            // Tick bounds come from part 0's counters for the same measure index, so every part of
            // a measure shares one time span.
            if (measureIndex == 0) {
                measure.startTime = 0 //下一小节 开始的 tick值
                measure.endTime = this.ticksMeasureNextEnd //小节结束的 tick值
            } else {
                measure.startTime = this.ticksMeasureNextStart //下一小节 开始的 tick值
                measure.endTime = this.ticksMeasureNextEnd //小节结束的 tick值
            }
            // The measure is added first and its notes filled in afterwards; both steps touch the
            // same object.
            measurePartData.measureDataList.add(measure)
            val noteDataList = drawNote(
                index,
                staffNumberArray,
                measure,
                partCount,
                partIndex,
                measureIndex
            )
            measure.noteDataList.addAll(noteDataList)
        }
    }

    /**
     * 解压文件
     */
    private fun md5ZipFile(zipResKey: String, file: File, md5: String, zipCode: String, destDir: String) {
        // onUnzipping fires before the md5 check, so it can precede a re-download.
        finalScoreDataListener?.onUnzipping(destDir)
        // A mismatch deletes the file and downloads again. A downloaded file that also mismatches
        // is reported as a failure.
        if (FileUtils.checkMd5(md5, file)) { //md5校验
            // Entry 0 of the extracted list is used as the score path and entry 1 as the MIDI
            // path.
            val noteFiles = ZipUtils.extractCoursewareFiles(file, destDir, zipCode)
            if (noteFiles == null) {
                parseResFail("解压失败")
            } else if (noteFiles.size < 2) {
                parseResFail("压缩文件中缺少mid或xml文件")
            } else {
                val xmlUrl = noteFiles[0]
                val midUrl = noteFiles[1]
                parseScoreData(xmlUrl, midUrl, destDir) //解析 MXML 和 mid 文件
            }
        } else {
            file.delete()
            toDownloadZipRes(zipResKey, md5, zipCode, destDir)
        }
    }

    /**
     * Clearing the listener means only the first failure is reported, and a later onComplete finds
     * no listener to call.
     */
    private fun parseResFail(msg: String) {
        finalScoreDataListener?.onParseFailed(msg)
        finalScoreDataListener = null
    }

    /**
     * The parsing runs on executor 0. If getExecutor returns null, nothing is submitted and the
     * listener hears nothing.
     */
    private fun parseScoreData(scoreFilePath: String, midiFilePath: String, destDir: String): Unit{
        val unzip = object : UnzipTaskBase() {
            override fun execute() {
                try{
                    // The return inside execute ends the task after reporting the failure.
                    val scoreData = getScoreData(scoreFilePath) ?: return parseResFail("曲谱解析返回null")
                    scoreDataResult = DataConvert.scoreDataConvert(scoreData)
                    val resultScoreData = scoreDataResult ?: return parseResFail("曲谱解析返回null")
                    val layoutData = resultScoreData.layout
                    val scorePageWidth = layoutData.pageWidth
                    val scorePageHeight = layoutData.pageHeight
                    //widthRate--视图宽度和曲谱纸张的宽度的比值

                    widthRate = (imgViewWidth.toFloat() / scorePageWidth).toFloat()
                    // Scale rates are view size divided by page size. For example, a 1080-pixel
                    // view on a 1200-unit page gives widthRate 0.9.
                    heightRate = (imgViewHeight.toFloat() / scorePageHeight).toFloat()
                    //页顶边距
                    pageTopMargin = heightRate * layoutData.pageTopMargin
                    //页左边距
                    pageMarginX = widthRate * layoutData.pageLeftMargin
                    //首页顶坐标 = 页顶边距 + 曲谱的topSystemDistance(乘 heightRate)
                    pageMarginY = pageTopMargin + resultScoreData.topSystemDistance * heightRate
                    // Runs on the worker thread; any exception from layout or from reading the
                    // MIDI reaches the catch below.
                    parse(resultScoreData, midiFilePath)
                }catch (e: Exception){
                    // When an exception carries no message, a fixed failure text is reported
                    // instead.
                    parseResFail(e.message ?: "曲谱资源解析失败")
                }

            }
        }
        unzip.setTaskListener(object : TaskCompletionListener {
            override fun onComplete() {
                // Reports the built data on completion. If parseResFail has already cleared the
                // listener, this does nothing.
                finalScoreDataListener?.onScoreParsed(finalScoreData, midiFilePath)
                finalScoreDataListener = null
            }

            // Failure and cancellation of the task are not forwarded to the listener.
            override fun onFail(reason: String) {}
            override fun onCancel() {}
        })
        TaskManager.getExecutor(0)?.submit(unzip)
    }


    /**
     * Reads the whole file in two passes. The first pass counts bytes through a 4096-byte scratch
     * buffer; the second allocates an array of exactly that size and fills it.
     */
    private fun rawMidi(midiPath: String): ByteArray {
        var output = ByteArray(4096)
        try {
            val file = File(midiPath)
            val fInputStream = FileInputStream(file)
            val chunksize = 4096

            // First pass, determine the size of the file.
            var totalBytesRead = 0
            // read returns -1 at end of file, which ends the counting loop.
            var bytesRead = fInputStream.read(output, 0, chunksize)
            while (bytesRead > 0) {
                totalBytesRead += bytesRead
                bytesRead = fInputStream.read(output, 0, chunksize)
            }
            fInputStream.close()

            // Read the file again and append bytes to output until eof reached.
            val file1 = File(midiPath)
            val finTemp = FileInputStream(file1)
            // Make space in the output byte[] to write the entire file.
            output = ByteArray(totalBytesRead)
            var totalRead = 0
            // Keeps reading until the array is full. A read that returns no bytes first throws
            // MidiFileException with the count read so far.
            while (totalRead < totalBytesRead) {
                bytesRead = finTemp.read(output, totalRead, totalBytesRead - totalRead)
                if (bytesRead > 0) {
                    totalRead += bytesRead
                } else {
                    throw MidiFileException("Error reading midi file", totalRead)
                }
            }
            finTemp.close()
        } catch (e: Exception) {
            // Logs the error and rethrows it, so parseScoreData's catch reports the failure.
            Logger.e("ScoreDataParser 解析异常", e.message.toString())
            throw e
        }
        return output
    }


    /**
     * 重复段落，根据解析后的重复标记数据复制小节进行存储
     *
     * @param measureMartData
     * @param repeatData
     */
    private fun repeatDataParse(
        measureMartData: ArrayList<FinalMeasurePartData>,
        repeatData: List<RepeatData>,
    ) {
        // With no repeat data, the measure list is left in source order.
        if (repeatData.isEmpty()) return
        val finalMeasureData = ArrayList<FinalMeasurePartData>()
        var i = 0
        var temEndIndex = 0
        var tempChangeTime = 0
        var size = repeatData.size
        while (i < size) {
            val indexList = repeatData[i]
            val startIndex = indexList.start
            val endIndex = indexList.end
            // Each repeat entry selects source measures start..end inclusive, taken from the list
            // as it was before this method changes it.
            val needAddMeasureList = measureMartData.subList(startIndex, endIndex + 1)
            // The first segment is copied as is: the same objects with their original times.
            if (i == 0) {
                finalMeasureData.addAll(finalMeasureData.size, needAddMeasureList)
                temEndIndex = endIndex
            }
            if (i > 0) {
                //与上一段落重叠的小节数
                val multiple = temEndIndex - startIndex
                //已存储的最后一个小节的结束时间
                tempChangeTime = finalMeasureData.last().measureDataList[0].endTime
                val tempAddList: ArrayList<FinalMeasurePartData> = ArrayList()
                for ((index, item) in needAddMeasureList.withIndex()) {
                    val tempMeasure = ArrayList<FinalMeasureData>()
                    var partEndTime = 0
                    for (m in item.measureDataList) {
                        val startTime = m.startTime
                        val endTime = m.endTime
                        val subTime = endTime - startTime
                        // Each measure is cloned so the repeated copy can carry its own times
                        // without changing the source measure.
                        val temMeasure = m.clone()
                        temMeasure.startTime = tempChangeTime
                        // The duration is kept while the start moves. For example, a 1920-tick
                        // measure cloned at 7680 ends at 9600.
                        temMeasure.endTime = (temMeasure.startTime + subTime)
                        // With an overlap of 3, indices 0 to 3 (source measures 5 to 8 in the
                        // example above) are flagged as repeats.
                        if (index <= multiple) {
                            //标记该小节为重复的
                            temMeasure.isRepeat = true
                        }
                        partEndTime = temMeasure.endTime
                        tempMeasure.add(temMeasure)
                    }
                    // The running time moves to the end of the last cloned measure in this column.
                    tempChangeTime = partEndTime
                    val copyPart = FinalMeasurePartData(tempMeasure)
                    tempAddList.add(copyPart)
                }
                finalMeasureData.addAll(tempAddList)
                temEndIndex = endIndex
            }
            i++
        }
        // The list is replaced only after the loop because the sublists are views of this same
        // list, and clearing it earlier would invalidate them.
        finalScoreData!!.measurePartDataList.clear()
        finalScoreData!!.measurePartDataList.addAll(finalMeasureData)

    }

    /**
     * 下载资源
     */
    private fun toDownloadZipRes(zipResKey: String, md5: String, zipCode: String, destDir: String) {
        // Downloads a single key and uses the first result.
        ScoreDataDownloader(arrayOf(zipResKey), object : ScoreCallback {
            override fun onSuccess(result: ArrayList<ScoreDataDownloader.DownloadItem>) {
                val filePath = result[0].localPath
                val zipFile = File(filePath)
                // A fresh download that fails md5 is deleted and reported, with no further retry.
                if (!FileUtils.checkMd5(md5, zipFile)) {
                    zipFile.delete()
                    parseResFail("md5校验失败")
                    return
                }
                // The downloaded file goes through md5ZipFile, which checks it again before
                // extracting.
                md5ZipFile(zipResKey, zipFile, md5, zipCode, destDir)
            }

            override fun onError(error: String) {
                parseResFail(error)
            }
        }).startDownloads()
    }

    fun parse(zipResObjectKey: String, md5: String, zipCode: String, isAiPromote: Boolean = false) {
        try {
            this.isAiPromote = isAiPromote
            // The file name is the text after the first slash. For example, "scores/abc.zip" gives
            // "abc.zip"; a key without a slash gives -1 + 1 = 0, so the whole key is used.
            val index = zipResObjectKey.indexOf("/")
            val fileName = zipResObjectKey.substring(index + 1)
            var zipLocalPath = ""
            val externalFilesDir = AppUtil.AppContextHolder.app().getExternalFilesDir(null)
            // The zip is cached under the app's external files directory.
            val ResFile = File(externalFilesDir.toString() + "/", fileName)
            if (ResFile.exists()) zipLocalPath = ResFile.absolutePath
            // The extension is stripped to name the extraction folder, so "abc.zip" extracts to
            // zips/abc. A name without a dot makes substring throw, which the catch reports as a
            // failure.
            val endIndex = fileName.lastIndexOf(".")
            var zipName = fileName.substring(0, endIndex)
            var destFile = File(externalFilesDir.toString() + "/" + "zips/" + zipName)
            if (!destFile.exists()) destFile.mkdirs()
            // An existing local zip is checked and extracted; otherwise it is downloaded first.
            if (zipLocalPath.isNotEmpty() && ResFile.exists()) {
                md5ZipFile(zipResObjectKey, ResFile, md5, zipCode, destFile.absolutePath)
            } else {
                toDownloadZipRes(zipResObjectKey, md5, zipCode, destFile.absolutePath)
            }
        } catch (e: Exception) {
            parseResFail(e.message ?: "曲谱资源解析失败")
        }
    }

    /**
     * 获取Midi预制音符数据
     */
    fun parseMidiForPromote(clauseDataList: ArrayList<FinalNoteData>): ArrayList<MidiNote> {
        // Delegates to the parsed MIDI data and returns an empty list before any MIDI has been
        // parsed.
        midiFileTemp?.trackToMeasureForPromote(clauseDataList)?.let {
            return it
        }
        return ArrayList()
    }

    /**
     * 获取Midi预制音符数据
     */
    fun parseMidiForPromoteAll(midiMeasureDataSparseArray: SparseArray<MidiMeasureData>): SparseArray<ArrayList<MidiNote>> {
        // Looks up keys 0 until size(), so it expects the keys to run consecutively from 0.
        val itemCount = midiMeasureDataSparseArray.size()
        val newArr = SparseArray<ArrayList<MidiNote>>()
        for (index in 0 until itemCount) {
            val midiMeasureData = midiMeasureDataSparseArray.get(index)
            newArr.put(index, midiMeasureData.midiMeasureList)
        }
        return newArr
    }

    /**
     * The stored MidiFileTemp is kept, so writeNewMidi still works after release.
     */
    fun release() {
        finalScoreDataListener = null
        scoreDataResult = null
        finalScoreData = null
    }

    /**
     * Must be set before parse, because each reported result clears the listener.
     */
    fun setScoreParserListener(listener: ScoreParserListener) {
        this.finalScoreDataListener = listener
    }

    /**
     * onUnzipping comes before extraction; after onScoreParsed or onParseFailed, the listener is
     * dropped.
     */
    interface ScoreParserListener {
        fun onUnzipping(toFilePath: String)
        fun onScoreParsed(scoreData: FinalScoreData?, midiPath: String)
        fun onParseFailed(msg: String)
    }

    /**
     * Returns null until a parse has finished reading the MIDI file.
     */
    fun writeNewMidi(
        handMode: HandMode,
        measureStartIndex: Int = 0,
        measureEndIndex: Int = 0,
        isRepeated: Boolean = false
    ): String? {
        return midiFileTemp?.writeNewMidi(handMode, measureStartIndex, measureEndIndex, isRepeated)
    }

    /**
     * parse
     *
     * @param scoreData  曲谱对象，处理底层返回数据，封装的一个浅层数据结构，主要维持父类数据结构不变
     * @param midiPath  midi 文件的路径
     */
    private fun parse(scoreData: ResultScoreData, midiPath: String) {

        // Resets the per-parse state so the instance can be parsed again. The scale rates and
        // margins come from the caller.
        this.midiPath = midiPath
        ticksMeasureNextStart = 0
        ticksMeasureNextEnd = 0
        pageIndex = 0
        firstPartSingleStave = false
        secondPartSingleStave = false
        staffHeights.clear()
        lastLineEndFinalMeasureData = null
        val st = System.currentTimeMillis()
        val partSize = scoreData.parts.size //xml中的part数量
        // The measure count comes from part 0, so every other part must have at least as many
        // measures.
        val measureSizeMax = scoreData.parts[0].measures.size //xml中的原始小节数量(第一个part的measure数量)

        referToY = pageMarginY.toFloat()
        // Single-staff detection looks only at measure 0 of each of the two parts.
        if (partSize == 2) {
            //判断哪个part 只有一谱表，在绘图的时候用到
            for (i in 0..1) {
                val staffSize = scoreData.parts[i].measures[0].staves.size //一谱号or双谱号
                if ((i == 0) && (staffSize == 1)) firstPartSingleStave = true
                if (i == 1 && staffSize == 1) secondPartSingleStave = true
            }
        }
        finalScoreData = FinalScoreData()

        var leftMargin = 0
        // Each measure yields one FinalMeasurePartData that holds one FinalMeasureData per staff
        // per part, in part order and then staff order.
        for (measureIndex in 0 until measureSizeMax) {
            val measurePartData = FinalMeasurePartData()
            //同一小节的所有part
            for (partIndex in 0 until partSize) {
                val measure = scoreData.parts[partIndex].measures[measureIndex]
                val staffArray = measure.staves
                val staffSize = staffArray.size

                // Only part 0 advances the tick counters. A measure with no staves leaves them
                // unchanged, so it shares the previous span.
                if (partIndex == 0) {
                    finalScoreData!!.beatType = measure.timeSignature.beatType //对两个乐器声部默认取第一个 --  4/4 拍中的 四分音符
                    finalScoreData!!.beats = measure.timeSignature.beats      //对两个乐器声部默认取第一个 --  4/4 拍中的 四
                    if (staffSize == 1) {
                        val staffData = staffArray[0]
                        if (staffData.isNotEmpty()) {
                            // The latest-starting note marks the measure's end. For example, a
                            // note at 1440 lasting 480 gives a measure length of 1920.
                            val lastSingleNoteData =
                                staffData.sortedWith(SingleStaffNoteTickComparator())
                                    .last()
                            ticksMeasureNextStart =
                                if (measureIndex == 0) 0 else ticksMeasureNextEnd
                            val currentMeasureCost =
                                lastSingleNoteData.tickTimePosition + lastSingleNoteData.durationTimeTicks
                            // The end counter is a running sum, so measure n ends at the total
                            // length of measures 0..n.
                            ticksMeasureNextEnd += currentMeasureCost
                        }
                    } else if (staffSize >= 2) {
                        val staffDataUpper = staffArray[0]
                        val staffDataLower = staffArray[1]
                        //上谱表最后一个音符的结束tick
                        var mainCost = 0
                        //下谱表最后一个音符的结束tick
                        var secondCost = 0

                        val sortListUpper = if (staffDataUpper.isNotEmpty()) staffDataUpper.sortedWith(
                            UpperStaffNoteTickComparator()
                        ).last() else null
                        val sortListLower = if (staffDataLower.isNotEmpty()) staffDataLower.sortedWith(
                            LowerStaffNoteTickComparator()
                        ).last() else null

                        if (sortListUpper != null) {
                            mainCost = sortListUpper.tickTimePosition + sortListUpper.durationTimeTicks
                        }
                        if (sortListLower != null) {
                            secondCost = sortListLower.tickTimePosition + sortListLower.durationTimeTicks
                        }
                        // The longer staff decides the length. For example, upper 1920 and lower
                        // 1440 give 1920.
                        val currentMeasureCost = if (mainCost < secondCost) secondCost else mainCost
                        ticksMeasureNextStart =
                            if (measureIndex == 0) 0 else ticksMeasureNextEnd
                        ticksMeasureNextEnd += currentMeasureCost
                    }
                }

                val staffHeightArray = measure.staffLayoutFloats //每个谱子的高度数据
                val moduleWidth = measure.width

                /*左边距*/
                if (partIndex == 0) leftMargin = measure.leftMargin
                // Staff offsets are refreshed only at the start of a line.
                if (measure.nextLine) { //曲谱的行
                    staffHeights.clear()
                    for (index in staffHeightArray.indices) {
                        staffHeights.add(staffHeightArray.get(index).staffLayoutHeight)
                    }
                }
                //行间距
                var systemDistance = measure.systemDistance
                //新的一页后的第一个系统距页顶的距离
                var topSystemDistance = measure.topSystemDistance

                val beats = measure.timeSignature.beats

                // The main part positions the line. Secondary parts then stack below it in the
                // same column.
                if (partIndex == 0) { //主声部
                    val staffSize = staffArray.size //多谱表乐器(比如钢琴)
                    //需要换新的一行
                    if (measure.nextLine) {
                        //第一小节
                        if (measure.measureIndex == 0) {
                            // The first measure starts at the page margins, and each later staff
                            // stacks below the previous one by staffHeights[0].
                            for (index in 0 until staffSize) {
                                //新的一行开始
                                startx = (pageMarginX + widthRate * leftMargin).toFloat()
                                //新的一行startX + 该小节的宽度
                                endx = (startx.toDouble() + widthRate.toDouble() * moduleWidth).toFloat()
                                //新的一行换行了，纵坐标从页边距开始
                                starty = if (index == 0) pageMarginY.toFloat() else endy + staffHeights[0] * heightRate
                                // Each staff box is one scaled staff height tall.
                                endy = starty + FIVE_LINE_HEIGHT * heightRate
                                var finalMeasureData = FinalMeasureData(Coordinator(startx, starty, endx, endy))
                                finalMeasureData.isNewLine = true
                                finalMeasureData.beats = beats
                                finalMeasureData.measureIndex = measureIndex
                                finalMeasureData.staffHeight = if(staffHeights.size > 0) staffHeights[0] * heightRate else 0f
                                //当前页数
                                finalMeasureData.pageIndex = pageIndex
                                // The first measure always starts at tick 0.
                                finalMeasureData.startTime = 0
                                finalMeasureData.endTime = ticksMeasureNextEnd
                                measurePartData.measureDataList.add(finalMeasureData)
                                // Only the first staff updates the line reference and the Y used
                                // for note placement.
                                if (index == 0) { //更新参考值
                                    lastLineEndFinalMeasureData = finalMeasureData
                                    startyTemp = starty
                                    referToY = starty
                                }
                                val noteDataList = drawNote(index, staffArray, finalMeasureData,  partSize, partIndex, measureIndex)
                                finalMeasureData.noteDataList.addAll(noteDataList)

                            }
                        } else { //新的一行，可能也是新的一页
                            // A new line or a new page. Its staves stack the same way, but the
                            // first staff's Y depends on the page break.
                            for (index in 0 until staffSize) {
                                //新的一行更新startX
                                startx = (pageMarginX + widthRate * leftMargin).toFloat()
                                // A non-zero topSystemDistance marks a new page: the first staff
                                // moves to the scaled page top, and pageIndex rises once because
                                // only index 0 increments it. Otherwise the first staff sits one
                                // system distance below the previous bottom.
                                endx = (startx.toDouble() + widthRate.toDouble() * moduleWidth).toFloat() //新的一行startX + 该小节的宽度
                                //准备绘制的Y--需要判断有无页顶距离
                                starty = if (topSystemDistance == 0) {//没有页顶距离，接着上一行绘制
                                    if (index == 0) { //第一个谱表加系统之间的距离
                                        endy + systemDistance * heightRate
                                    } else { //增加谱表高度
                                        endy + staffHeights[0] * heightRate
                                    }
                                } else {
                                    if (index == 0) {
                                        // The page counter rises before the Y value is produced,
                                        // so this measure already carries the new page index.
                                        pageIndex++
                                        (pageTopMargin + topSystemDistance * heightRate).toFloat()
                                    } else {
                                        //增加该小行中谱表高度
                                        (endy + staffHeights[0] * heightRate)
                                    }
                                }
                                endy = starty + FIVE_LINE_HEIGHT * heightRate
                                // Flagging happens before lastLineEndFinalMeasureData is
                                // overwritten below, so the previous line's final measure gets the
                                // flag.
                                if (index == 0) { //新的一行第一个谱表开始绘制时，标记上一行结尾
                                    // Marks the first-staff measure recorded most recently as its
                                    // line's end.
                                    lastLineEndFinalMeasureData?.isLineEnd = true
                                }
                                var finalMeasureData = FinalMeasureData(Coordinator(startx, starty, endx, endy))
                                finalMeasureData.isNewLine = true
                                finalMeasureData.beats = beats
                                finalMeasureData.measureIndex = measureIndex
                                finalMeasureData.staffHeight = if(staffHeights.size > 0) staffHeights[0] * heightRate else 0f
                                finalMeasureData.pageIndex = pageIndex
                                finalMeasureData.startTime = ticksMeasureNextStart
                                finalMeasureData.endTime = ticksMeasureNextEnd
                                measurePartData.measureDataList.add(finalMeasureData)

                                if (index == 0) {  //更新基准参考值
                                    lastLineEndFinalMeasureData = finalMeasureData
                                    startyTemp = starty
                                    referToY = starty
                                }
                                val noteDataList = drawNote(index, staffArray, finalMeasureData, partSize, partIndex, measureIndex)
                                finalMeasureData.noteDataList.addAll(noteDataList)
                            }
                        }
                    } else {
                        // Measures on the same line restart at the line's first staff top. startx
                        // is not advanced here but after the parts loop iteration, below.
                        starty = startyTemp
                        //同一行中的下一个小节，更新结束的x值
                        for (index in 0 until staffSize) {
                            //一个单位小节的实际绘制宽度
                            endx = (startx.toDouble() + widthRate.toDouble() * moduleWidth).toFloat()
                            //增加该小行中谱表高度
                            starty = if (index == 0) starty else endy + staffHeights[0] * heightRate
                            // The staff box bottom is one scaled staff height below its top.
                            endy = starty + FIVE_LINE_HEIGHT * heightRate
                            var finalMeasureData = FinalMeasureData(Coordinator(startx, starty, endx, endy))
                            // Every main-part measure overwrites this, so at the next line break
                            // it points at the last one.
                            if (index == 0) lastLineEndFinalMeasureData = finalMeasureData//记录本行当前小节第一个谱表的数据，换行时标记为行尾
                            //普通音符绘制
                            finalMeasureData.beats = beats
                            finalMeasureData.measureIndex = measureIndex
                            finalMeasureData.staffHeight = if(staffHeights.size > 0) staffHeights[0] * heightRate else 0f
                            finalMeasureData.pageIndex = pageIndex
                            finalMeasureData.startTime = ticksMeasureNextStart
                            finalMeasureData.endTime = ticksMeasureNextEnd
                            measurePartData.measureDataList.add(finalMeasureData)
                            //更新基准参考值
                            if (index == 0) {
                                startyTemp = starty
                                referToY = starty
                            }

                            val noteDataList =
                                drawNote(index, staffArray, finalMeasureData, partSize, partIndex, measureIndex)
                            finalMeasureData.noteDataList.addAll(noteDataList)
                        }
                    }
                    // With one part, the cursor advances here. With more parts, the secondary part
                    // advances it after using the same startx.
                    if (partSize == 1) {
                        startx = endx //最后必须重置，才能画出下一个小节
                    }
                } else { //第二部(及以上)副声部
                    //一个单位小节的实际绘制宽度
                    endx = (startx.toDouble() + widthRate.toDouble() * moduleWidth).toFloat()
                    // Recomputes endx from this part's own width, then stacks its staves below the
                    // main part's.
                    drawOtherParts(staffArray, measureIndex, measurePartData, partSize, partIndex,beats)
                    //修正参考点位置
                    startx = endx
                    // Resets starty so the next measure starts again at the top of the current
                    // line.
                    starty = startyTemp
                }
            }
            // The measure's column is stored after all its parts have been placed.
            finalScoreData!!.measurePartDataList.add(measurePartData)
        }
        // The last measure of the final line is flagged, since no later line break would flag it.
        lastLineEndFinalMeasureData?.isLineEnd = true
        finalScoreData!!.ticksPerQuarter = scoreData.ticksPerQuarter
        finalScoreData!!.repeats.clear()
        finalScoreData!!.repeats.addAll(scoreData.repeats)

        // Repeat expansion runs after layout and rewrites tick times on cloned measures.
        repeatDataParse(finalScoreData!!.measurePartDataList,scoreData.repeats)
        //解析 midi 数据
        val temp = MidiFileTemp()
        midiFileTemp = temp
        // Reading the MIDI can throw, which ends parsing through parseScoreData's catch.
        val rawData = rawMidi(midiPath)
        // The MIDI is interpreted against the expanded measure list and the repeat data.
        val midiParseData = temp.parse(rawData, scoreData.ticksPerQuarter, finalScoreData!!.measurePartDataList, scoreData.repeats, isAiPromote)
        finalScoreData!!.midiParseData = midiParseData
        // Logs the parse time in milliseconds.
        Log.i("ScoreDataParser 解析时长",(System.currentTimeMillis() - st).toString())
    }
}
