/*
 * Immutable value holder for a dialog's title, body text, and the label and target URL of its
 * submit and cancel actions. Its equality, hash code and text form cover all six fields. Only four
 * fields have getters; the cancel label and URL are read through their public fields.
 */
package app.common.util;

import kotlin.jvm.internal.Intrinsics;

final public class DialogUriBean {

    public final String title;
    public final String content;
    public final String submitText;
    public final String submitTargetUrl;
    public final String cancelText;
    public final String cancelTargetUrl;

    public DialogUriBean(String title, String content, String submitTxt, String submitTargetUrl, String cancelTxt, String cancelTargetUrl) {
        this.title = title;
        this.content = content;
        this.submitText = submitTxt;
        this.submitTargetUrl = submitTargetUrl;
        this.cancelText = cancelTxt;
        this.cancelTargetUrl = cancelTargetUrl;
    }

    public String getContent() {
        return this.content;
    }

    public String getSubmitTargetUrl() {
        return this.submitTargetUrl;
    }

    public String getSubmitText() {
        return this.submitText;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Two beans are equal when all six fields match. Intrinsics.areEqual treats two nulls as
     * equal, and a null never equals a non-null value.
     */
    public boolean equals(final Object object) {
        if (this != object) {
            if (object instanceof DialogUriBean) {
                DialogUriBean dialogUriBean = (DialogUriBean) object;
                if (Intrinsics.areEqual(this.title, ((DialogUriBean) object).title) && Intrinsics.areEqual(this.content, dialogUriBean.content) && Intrinsics.areEqual(this.submitText, dialogUriBean.submitText) && Intrinsics.areEqual(this.submitTargetUrl, dialogUriBean.submitTargetUrl) && Intrinsics.areEqual(this.cancelText, dialogUriBean.cancelText) && Intrinsics.areEqual(this.cancelTargetUrl, dialogUriBean.cancelTargetUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the six field hashes in order, multiplying the running total by 31 before each next
     * field is added. A null field adds 0, so a bean whose fields are all null hashes to 0. Equal
     * beans always get the same hash.
     */
    public int hashCode() {
        String value = this.title;
        int lastHash = 0;
        int titleHash = (value != null ? value.hashCode() : 0) * 31;
        value = this.content;
        int hash = (titleHash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.submitText;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.submitTargetUrl;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.cancelText;
        hash = (hash + (value != null ? value.hashCode() : 0)) * 31;
        String lastValue = this.cancelTargetUrl;
        if (lastValue != null) {
            lastHash = lastValue.hashCode();
        }

        return hash + lastHash;
    }

    public String toString() {
        // The labels use submitTxt and cancelTxt, the constructor's parameter names, rather than
        // the field names.
        return "DialogUriBean(title=" + this.title + ", content=" + this.content + ", submitTxt=" + this.submitText + ", submitTargetUrl=" + this.submitTargetUrl + ", cancelTxt=" + this.cancelText + ", cancelTargetUrl=" + this.cancelTargetUrl + ")";
    }
}
