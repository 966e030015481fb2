/*
 * Draws an SVG seed and grows it piece by piece. setSVG finds the branch and leaf elements by
 * probing their names, and updateProgress maps one overall fraction onto those pieces, branches
 * first and then leaves.
 */
package com.baidu.eyeprotection.business.FastBlink;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vector.svg.model.SvgDocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Seed extends ImageView {

	private SvgDocument svg;
	private List<String> branchNames = new ArrayList<>();
	private List<String> leafNames = new ArrayList<>();

	public Seed(Context context) {
		super(context);
	}

	public Seed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Seed(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void updateProgress(float elapsedFraction, long desc) {
		if (elapsedFraction < 0.0001F && elapsedFraction > -0.0001F) {
			return;
		}

		// With 3 branches and 2 leaves, fraction 0.7 gives 3.5, so piece 3 (leaf1) is set to 0.5.
		int index = (int) ((branchNames.size() + leafNames.size()) * elapsedFraction);
		elapsedFraction = (branchNames.size() + leafNames.size()) * elapsedFraction - index;
		// A fraction of 1.0 or more, or a seed with no pieces at all, ends here and changes
		// nothing.
		if (index >= branchNames.size() + leafNames.size()) {
			return;
		}
		if (index < branchNames.size()) {
			svg.setBranch(elapsedFraction, branchNames.get(index));
		} else {
			svg.setLeaf(elapsedFraction, leafNames.get(index - branchNames.size()));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (svg != null) {
			svg.draw(canvas);
		}
	}

	public void setSVG(InputStream stream) {
		try {
			svg = SvgDocument.parse(stream);
			int i = 1;
			// Probes branch1, branch2 and so on until setBranch returns false, so the numbering
			// must run without gaps from 1. Each piece found is also set to 0. The lists are not
			// cleared, so a second call appends to them.
			while (true) {
				String branch = "branch" + i;
				if (svg.setBranch(0, branch)) {
					branchNames.add(branch);
				} else {
					break;
				}
				++i;
			}
			i = 1;
			while (true) {
				String leaf = "leaf" + i;
				if (svg.setLeaf(0, leaf)) {
					leafNames.add(leaf);
				} else {
					break;
				}
				++i;
			}
		} catch (Exception e) {
		}
	}
}
