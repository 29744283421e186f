/*
 * Immutable value holding a bucket name, an object key and a validity duration, with equality and
 * hashing over all three fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class OssResourceFile {
    public final String bucketName;
    public final String objKey;
    public final long validDuration;

    public OssResourceFile(String bucketName, String objKey, long validDuration) {
        Intrinsics.checkParameterIsNotNull(bucketName, "bucketName");
        Intrinsics.checkParameterIsNotNull(objKey, "objKey");
        this.bucketName = bucketName;
        this.objKey = objKey;
        this.validDuration = validDuration;
    }

    public final String getBucketName() {
        return this.bucketName;
    }

    public final String getObjKey() {
        return this.objKey;
    }

    public final long getValidDuration() {
        return this.validDuration;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OssResourceFile) {
            OssResourceFile ossResourceFile = (OssResourceFile) obj;
            // Equal only when both strings match and the durations are the same number, so the
            // same object key with a different duration counts as a different file.
            return Intrinsics.areEqual(this.bucketName, ossResourceFile.bucketName) && Intrinsics.areEqual(this.objKey, ossResourceFile.objKey) && this.validDuration == ossResourceFile.validDuration;
        }
        return false;
    }

    public int hashCode() {
        String str = this.bucketName;
        int i2 = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.objKey;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        // Folds the fields as (bucketName.hashCode() * 31 + objKey.hashCode()) * 31 +
        // Long.hashCode(validDuration), the same three fields equals compares; with both string
        // hashes 0 and a duration of 5 the result is 5.
        return ((hashCode + i2) * 31) + Long.hashCode(this.validDuration);
    }

    public String toString() {
        return "OSSResourceFile(bucketName=" + this.bucketName + ", objKey=" + this.objKey + ", validDuration=" + this.validDuration + ")";
    }
}
