/*
 * Scores how steady a performance's timing is. It first gathers every compare entry from all
 * assessment results. It then measures the start-time gap between origin and user for each entry
 * the user played with a pitch. It returns the share of all compare entries whose gap sits close
 * to the average gap, as a whole-number percentage.
 */
package app.score.assessment;

import android.text.TextUtils;

import com.jalroria.app.music.score.data.bean.AssessmentResultInfo;
import com.jalroria.app.music.score.data.bean.CompareInfo;
import com.jalroria.app.music.score.data.bean.OriginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PitchAccuracyCalculator {
   public static final PitchAccuracyCalculator INSTANCE;

   /**
    * Returns the percentage of all compared notes whose start deviation lies within 0.2
    * of the mean start deviation of the notes the user actually played.
    */
   public final int calculateAccuracy(List<AssessmentResultInfo> assessmentResultInfoList) {
      List<CompareInfo> compareList = new ArrayList<>();
      Iterator<AssessmentResultInfo> resultIterator = assessmentResultInfoList.iterator();

      while (resultIterator.hasNext()) {
         AssessmentResultInfo resultInfo = resultIterator.next();
         for (CompareInfo info : resultInfo.getCompare()) {
            compareList.add(info);
         }
      }

      List<Double> diffList = new ArrayList<>();
      Iterator<CompareInfo> compareIterator = compareList.iterator();

      while (compareIterator.hasNext()) {
         CompareInfo compareInfo = compareIterator.next();
         OriginInfo userInfo = compareInfo.getUser();
         // Entries with no user note or an empty pitch add no gap, but they still count in the
         // denominator of the final division, so missed notes lower the score.
         if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getPitch())) {
               continue;
            }

            double diff = Math.abs(compareInfo.getOrigin().getStart() - userInfo.getStart());
            diffList.add(diff);
         }
      }

      // With no compare entries this returns 0 before any division. If entries exist but none were
      // played, diffList is empty, the average is NaN, the match loop never runs, and the result
      // is also 0.
      if (compareList.size() == 0) {
         return 0;
      } else {
         double sum = 0.0D;

         for (Double value : diffList) {
            sum += value.doubleValue();
         }

         double avg = sum / (double) diffList.size();
         int matchCount = 0;
         Iterator<Double> diffIterator = diffList.iterator();

         while (diffIterator.hasNext()) {
            double temp = diffIterator.next().doubleValue();
            // The bound is strict. For example, four entries with three played at gaps 0.1, 0.3
            // and 0.8 give an average of 0.4. Only 0.3 is less than 0.2 away from it, so the
            // result is 1 * 100 / 4 = 25, and integer division truncates any fraction.
            if (Math.abs(temp - avg) < 0.2) {
               ++matchCount;
            }
         }

         int accuracy = matchCount * 100 / compareList.size();
         return accuracy;
      }
   }

   static {
      INSTANCE = new PitchAccuracyCalculator();
   }
}
