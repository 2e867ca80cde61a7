// Stand-in for Tencent's LiteAV SDK (its native libraries are Android-ARM only, so it cannot run here):
// the beauty settings; with no camera frames here, they are only kept.
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

public interface TXBeautyManager {
    void setBeautyStyle(int style);
    void setBeautyLevel(float level);
    void setWhitenessLevel(float level);
    void enableSharpnessEnhancement(boolean enable);
    void setRuddyLevel(float level);
    void setFilter(Bitmap image);
    void setFilterStrength(float strength);

    class Settings implements TXBeautyManager {
        public int style;
        public float beauty, whiteness, ruddy, filterStrength;
        public boolean sharpness;
        public Bitmap filter;

        public void setBeautyStyle(int style) { this.style = style; }
        public void setBeautyLevel(float level) { beauty = level; }
        public void setWhitenessLevel(float level) { whiteness = level; }
        public void enableSharpnessEnhancement(boolean enable) { sharpness = enable; }
        public void setRuddyLevel(float level) { ruddy = level; }
        public void setFilter(Bitmap image) { filter = image; }
        public void setFilterStrength(float strength) { filterStrength = strength; }
    }
}
