package com.renlavel.lottedutyfreeEng.notify;

/** FIT: the whole picture inside the box; CROP: the box filled, the overflow cut off. */
public enum ScaleMode {
    /**
     * FIT may leave empty bands around the picture; CROP never does but may lose its edges.
     */
    FIT, CROP
}
