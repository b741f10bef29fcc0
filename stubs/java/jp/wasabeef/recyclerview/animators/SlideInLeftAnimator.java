// Stands in for recyclerview-animators 2.x's animators.SlideInLeftAnimator. It keeps
// DefaultItemAnimator's animations (rows fade in and out, and slide to new places).
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class SlideInLeftAnimator extends DefaultItemAnimator {
}
