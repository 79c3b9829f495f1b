/*
 * A plain custom View with constructors for creation from code and from XML layouts.
 */
package goko.app

import android.content.Context
import android.util.AttributeSet
import android.view.View

class InfoCard : View {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

}
