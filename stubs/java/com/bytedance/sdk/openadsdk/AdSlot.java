// Stand-in for Pangle's AdSlot (com.bytedance.sdk.openadsdk), which no registry serves: what an
// ad request asks for.
package com.bytedance.sdk.openadsdk;

/**
 * Builder setters write the slot's fields directly; build returns that same slot, not a copy.
 */
public class AdSlot {

    private String codeId;
    private float expressViewWidth;
    private float expressViewHeight;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
