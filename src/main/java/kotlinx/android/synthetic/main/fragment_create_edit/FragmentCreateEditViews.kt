/*
 * Gives any Fragment typed access to the views of the fragment_create_edit layout through
 * extension properties, each resolving its id from R against the fragment's root view. Because of
 * view!!, reading one before the fragment has a view, or after it has lost it, throws
 * NullPointerException instead of returning null.
 */
package kotlinx.android.synthetic.main.fragment_create_edit

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.quavitor.chao.R

// The views of fragment_create_edit, looked up in the fragment's view on each use.
val Fragment.editor: EditText get() = view!!.findViewById(R.id.editor)
/**
 * Entries typed View expose only View's own API. For the others, findViewById takes its type
 * argument from the property's type, so an id placed on a view of another class fails when read.
 */
val Fragment.editorAt: View get() = view!!.findViewById(R.id.editorAt)
val Fragment.editorCount: TextView get() = view!!.findViewById(R.id.editorCount)
val Fragment.layoutLocation: View get() = view!!.findViewById(R.id.layoutLocation)
val Fragment.ivLocationCancel: View get() = view!!.findViewById(R.id.ivLocationCancel)
val Fragment.ivLoc: ImageView get() = view!!.findViewById(R.id.ivLoc)
val Fragment.tvLocation: TextView get() = view!!.findViewById(R.id.tvLocation)
val Fragment.layoutTopic: View get() = view!!.findViewById(R.id.layoutTopic)
val Fragment.tvTopic: TextView get() = view!!.findViewById(R.id.tvTopic)
val Fragment.tvTopicMore: View get() = view!!.findViewById(R.id.tvTopicMore)
val Fragment.topicRecyclerView: RecyclerView get() = view!!.findViewById(R.id.topicRecyclerView)
val Fragment.viewPager: ViewPager get() = view!!.findViewById(R.id.viewPager)
val Fragment.tvPageIndicator: TextView get() = view!!.findViewById(R.id.tvPageIndicator)
val Fragment.tvEdit: TextView get() = view!!.findViewById(R.id.tvEdit)
val Fragment.toolbar: Toolbar get() = view!!.findViewById(R.id.toolbar)
val Fragment.menuItemSend: TextView get() = view!!.findViewById(R.id.menuItemSend)
