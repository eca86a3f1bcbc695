// Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection, not served). Face detection is an
// on-device ML model that is not rebuilt here: this plain stand-in finds no face in any frame, so the
// screens that use it fall back to their manual path.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult(Collections.<Face>emptyList());
    }

    public void close() {
    }
}
