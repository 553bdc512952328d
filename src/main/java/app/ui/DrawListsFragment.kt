/*
 * Shows the saved draw lists in a RecyclerView, lets the user open one in an embedded editor, and
 * offers a bottom sheet for creating or renaming lists. onCreateView binds the required child
 * views into a ListItemBinding, onViewCreated wires the adapter and buttons, and refreshLists
 * rereads the lists and active id from Prefs whenever they may have changed. Opening a list puts a
 * ListFragment into the list_editor_view frame and shows that frame; that fragment's callbacks and
 * hideListContainer both lead back to refreshLists. The binding exists only between onCreateView
 * and onDestroyView, and each method that uses it asserts it non-null.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.background.BackgroundProvider
import app.background.MiscClickListener
import app.background.MultiClickListener
import app.binding.ListItemBinding
import app.drawlists.DrawListAdapter
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.DrawList
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

class DrawListsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so any binding!! call made outside that
     * span throws.
     */
    var binding: ListItemBinding? = null

    /**
     * Created in onViewCreated; refreshLists reads it, so refreshLists must not run before
     * onViewCreated or the lateinit access throws.
     */
    lateinit var adapter: DrawListAdapter

    /**
     * Looks up each required child in turn and stops at the first one that is absent. The binding
     * is built only when all seven lookups succeed; otherwise the exception below names the
     * missing id. The empty_icon view is checked but not kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_draw_lists, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.title_view
        val titleView = ViewBindings.findChildViewById<MaterialButton>(view, missingId)
        if (titleView != null) {
            missingId = R.id.action_button
            val actionButton = ViewBindings.findChildViewById<MaterialButton>(view, missingId)
            if (actionButton != null) {
                missingId = R.id.list_editor_view
                val iconView = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                if (iconView != null) {
                    missingId = R.id.empty_icon
                    if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                        missingId = R.id.first_panel
                        val firstPanel = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                        if (firstPanel != null) {
                            missingId = R.id.second_panel
                            val secondPanel = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                            if (secondPanel != null) {
                                missingId = R.id.content_container
                                val contentContainer = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                                if (contentContainer != null) {
                                    // The layout's root must be a FrameLayout, or this cast
                                    // throws.
                                    val root = view as FrameLayout
                                    binding = ListItemBinding(root, titleView, actionButton, iconView,
                                        firstPanel, secondPanel, contentContainer)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId holds that lookup's id. For
        // example, if the five views before it were found, this reports second_panel.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy
        // while it lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs again each time the fragment resumes, for example after another tab changed the
        // lists, so the lists shown are read fresh.
        refreshLists()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter's callbacks hold the list jobs: activate, open, duplicate, delete (with the
        // XML export offer) and rename.
        adapter = DrawListAdapter(
            DrawListAction(this, 0),
            DrawListAction(this, 1),
            DrawListAction(this, 2),
            DrawListAction(this, 3),
            RenameListAction(this)
        )

        (binding!!.contentContainer as RecyclerView).setLayoutManager(LinearLayoutManager(requireContext()))
        (binding!!.contentContainer as RecyclerView).setAdapter(adapter)

        // Tapping the title closes any open list editor, and the action button opens the create
        // and rename sheet.
        binding!!.titleView.setOnClickListener(View.OnClickListener { v: View? -> hideListContainer() })
        binding!!.actionButton.setOnClickListener(View.OnClickListener { v: View? -> showOptionsSheet() })

        // Fills the list as soon as the view exists; onResume then reads it again.
        refreshLists()
    }

    /**
     * Removes the ListFragment held in the editor frame if there is one, hides that frame and
     * reloads the lists.
     */
    fun hideListContainer() {
        val existing = childFragmentManager.findFragmentById(R.id.list_editor_view)
        if (existing != null) {
            childFragmentManager.beginTransaction().remove(existing).commit()
        }
        binding!!.iconView.setVisibility(View.GONE)
        refreshLists()
    }

    /**
     * Using replace rather than add keeps at most one editor in list_editor_view, tagged "list_"
     * plus the list id. Both callbacks refresh the tombola screen when the host is a
     * TombolaActivity, then reload this list.
     */
    fun showList(list: DrawList) {
        val fragment = ListFragment()
        fragment.listId = list.id
        fragment.onRefresh = {
            (requireActivity() as? TombolaActivity)?.refreshTombolaFragment()
            refreshLists()
        }
        fragment.onListImported = {
            (requireActivity() as? TombolaActivity)?.refreshTombolaFragment()
            refreshLists()
        }

        childFragmentManager.beginTransaction().replace(R.id.list_editor_view, fragment, "list_" + list.id).commit()
        // commit only queues the transaction, so the frame can become visible a moment before the
        // editor is attached.
        binding!!.iconView.setVisibility(View.VISIBLE)
    }

    /**
     * With no stored lists, only the first panel shows and the adapter is left untouched.
     * Otherwise the second panel shows, the stored active id becomes the adapter's selection, and
     * its items are replaced wholesale.
     */
    fun refreshLists() {
        val ctx = requireContext()
        val lists = Prefs.getDrawLists(ctx)
        val activeId = Prefs.getActiveListId(requireContext())

        if (lists.isEmpty()) {
            binding!!.firstPanel.setVisibility(View.VISIBLE)
            binding!!.secondPanel.setVisibility(View.GONE)
        } else {
            binding!!.firstPanel.setVisibility(View.GONE)
            binding!!.secondPanel.setVisibility(View.VISIBLE)
            adapter.selectedId = activeId

            adapter.items.clear()
            adapter.items.addAll(lists)
            // A full reset redraws every row, which also redraws the selected state when the
            // active id has changed.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds a fresh sheet on every call, so a section chosen in one sheet is not kept for the
     * next. The handlers below close over this sheet's views.
     */
    fun showOptionsSheet() {
        val ctx = requireContext()
        val dialog = BottomSheetDialog(ctx)
        val view: View = LayoutInflater.from(ctx).inflate(R.layout.bottom_sheet_list, null)
        dialog.setContentView(view)

        val catA = view.findViewById<LinearLayout>(R.id.cat_a_layout)
        val catB = view.findViewById<LinearLayout>(R.id.cat_b_layout)
        val catC = view.findViewById<LinearLayout>(R.id.cat_c_layout)
        val catD = view.findViewById<LinearLayout>(R.id.cat_d_layout)

        val optA = view.findViewById<TextView>(R.id.option_a)
        val optB = view.findViewById<TextView>(R.id.option_b)
        val optC = view.findViewById<TextView>(R.id.option_c)
        val optD = view.findViewById<LinearLayout>(R.id.option_d)

        val accentColor = ContextCompat.getColor(ctx, R.color.colorAccent)
        ContextCompat.getDrawable(ctx, R.drawable.background_elem_selected)
        val backgroundProvider = BackgroundProvider(ctx, 2)

        // The sheet opens on index 2, which shows catC and focuses input_edit_name.
        setupOptionStates(catA, catB, catC, catD, optA, optB, optC, optD, ctx, backgroundProvider, view, accentColor, 2)

        // Each option tap reruns the full styling with its own index, so after any tap at most one
        // section is visible and one option is highlighted.
        optA.setOnClickListener({ v: View? ->
            setupOptionStates(catA, catB, catC, catD, optA, optB, optC, optD, ctx, backgroundProvider, view, accentColor, 0)
        })
        optB.setOnClickListener({ v: View? ->
            setupOptionStates(catA, catB, catC, catD, optA, optB, optC, optD, ctx, backgroundProvider, view, accentColor, 1)
        })
        optC.setOnClickListener({ v: View? ->
            setupOptionStates(catA, catB, catC, catD, optA, optB, optC, optD, ctx, backgroundProvider, view, accentColor, 2)
        })
        optD.setOnClickListener({ v: View? ->
            setupOptionStates(catA, catB, catC, catD, optA, optB, optC, optD, ctx, backgroundProvider, view, accentColor, 3)
        })

        val optCreate = view.findViewById<View>(R.id.opt_create_file)
        optCreate.setOnClickListener(MultiClickListener(1, ctx))

        val optInfo = view.findViewById<View>(R.id.opt_info)
        optInfo.setOnClickListener(MiscClickListener(1, dialog, this))

        view.findViewById<View>(R.id.btn_create)
            .setOnClickListener({ v: View? ->
            val name = (view.findViewById<View>(R.id.input_name) as EditText).getText().toString().trim()
            // The input is trimmed, so a name such as "   " becomes empty; nothing is created and
            // the sheet stays open.
            if (!name.isEmpty()) {
                createList(name)
                dialog.dismiss()
            }
        })

        view.findViewById<View>(R.id.btn_edit)
            .setOnClickListener({ v: View? ->
            val name = (view.findViewById<View>(R.id.input_edit_name) as EditText).getText().toString().trim()
            if (!name.isEmpty()) {
                val activeId = Prefs.getActiveListId(requireContext())
                // The active list is renamed through the adapter's rename callback. Without an
                // active list nothing is renamed, but the sheet still closes.
                if (activeId != null) Prefs.getDrawLists(requireContext()).firstOrNull { it.id == activeId }?.let { adapter.onRename(it, name) }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Appends a new list and saves it. The list becomes active only when no stored list carries
     * the stored active id, for example when no lists existed before, or when the active id names
     * a list that is no longer stored. The method then refreshes the view and opens the new list
     * in the editor.
     */
    fun createList(name: String) {
        val ctx = requireContext()
        val lists = (Prefs.getDrawLists(ctx).toMutableList())
        val newList = DrawList(name = name)
        var isFirst = true
        for (list in lists) {
            // Reads the active id directly from the "supertool_prefs" store on each pass of the
            // loop.
            if (list.id == ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).getString("active_list_id", null)) {
                isFirst = false
                break
            }
        }
        lists.add(newList)
        Prefs.saveDrawLists(ctx, lists)

        // This runs after saving, so the id made active always belongs to a list that is already
        // stored.
        if (isFirst) Prefs.setActiveListId(ctx, newList.id)
        refreshLists()
        showList(newList)
    }

    companion object {

        /**
         * Hides all four sections, styles options A to C as selected or unselected, gives option D
         * only a background, then reveals the section for activeIdx; indexes 1 and 2 also focus
         * their name field. An index outside 0..3 leaves every section hidden and every option
         * unselected. Example: with activeIdx 3, A to C get the normal style, optD gets the
         * selected drawable and catD shows. catA to catD must be non-null, because the hiding loop
         * asserts it.
         */
        fun setupOptionStates(
            catA: LinearLayout?, catB: LinearLayout?, catC: LinearLayout?, catD: LinearLayout?,
            optA: TextView?, optB: TextView?, optC: TextView?, optD: LinearLayout?,
            ctx: Context, unselectedBackground: () -> Any?,
            view: View?, unselectedTextColor: Int, activeIdx: Int
        ) {
            // Loaded once per call and applied to whichever view is selected.
            val bgSelectedDrawable = ContextCompat.getDrawable(ctx, R.drawable.background_elem_selected)

            for (category in listOf<LinearLayout?>(catA, catB, catC, catD)) {
                category!!.setVisibility(View.GONE)
            }

            val options = listOf<Pair<TextView?, Int>>(Pair(optA, 0), Pair(optB, 1), Pair(optC, 2))
            for (pair in options) {
                val option = pair.first ?: continue
                if (pair.second == activeIdx) {
                    option.setBackground(bgSelectedDrawable)
                    option.setTextColor(Color.WHITE)
                    option.setTypeface(null, Typeface.BOLD)
                } else {
                    // unselectedBackground is invoked once for every unselected view on each call.
                    option.setBackground(unselectedBackground.invoke() as Drawable?)
                    option.setTextColor(unselectedTextColor)
                    option.setTypeface(null, Typeface.NORMAL)
                }
            }

            // Option D is a LinearLayout, so it gets only the background and no text color or
            // typeface.
            if (activeIdx == 3) {
                optD?.setBackground(bgSelectedDrawable)
            } else {
                optD?.setBackground(unselectedBackground.invoke() as Drawable?)
            }
            when (activeIdx) {
                0 -> catA?.setVisibility(View.VISIBLE)
                1 -> {
                    catB?.setVisibility(View.VISIBLE)
                    view?.findViewById<EditText>(R.id.input_name)?.requestFocus()
                }
                2 -> {
                    catC?.setVisibility(View.VISIBLE)
                    view?.findViewById<EditText>(R.id.input_edit_name)?.requestFocus()
                }
                3 -> catD?.setVisibility(View.VISIBLE)
            }
        }
    }
}
