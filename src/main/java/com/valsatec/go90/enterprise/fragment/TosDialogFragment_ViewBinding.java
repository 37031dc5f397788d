/*
 * Wires TosDialogFragment to its inflated view. The constructor assigns the disclaimer field and
 * attaches debounced click listeners that call agreementAccepted and, when the button exists,
 * viewTerms. unbind undoes each of these once.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.FontTextView;

public class TosDialogFragment_ViewBinding<T extends TosDialogFragment>
  implements Unbinder
{
  private View acceptButton;
  private View viewTermsButton;
  protected T target;

  public TosDialogFragment_ViewBinding(final T target, View view)
  {
    this.target = target;
    // Required lookups throw if the view is missing or has another type, naming the field in the
    // message.
    target.disclaimer = ((FontTextView)Utils.findRequiredViewAsType(view, R.id.tvDisclaimer, "field 'disclaimer'", FontTextView.class));
    View acceptView = Utils.findRequiredView(view, R.id.bAccept, "method 'agreementAccepted'");
    this.acceptButton = acceptView;
    acceptView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.agreementAccepted();
      }
    });
    // Plain findViewById because the handler is Optional; a missing button leaves viewTermsButton
    // null.
    View viewTermsView = view.findViewById(R.id.bViewTerms);
    if (viewTermsView != null)
    {
      this.viewTermsButton = viewTermsView;
      viewTermsView.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.viewTerms();
        }
      });
    }
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      // A second unbind fails here, since target is cleared on the first.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.disclaimer = null;
    // Detaching the listeners drops their references to the fragment.
    this.acceptButton.setOnClickListener(null);
    this.acceptButton = null;
    if (this.viewTermsButton != null)
    {
      this.viewTermsButton.setOnClickListener(null);
      this.viewTermsButton = null;
    }
  }
}
