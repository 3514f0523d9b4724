/*
 * Shows search results for one keyword across six tabbed fragments held in a ViewPager. init reads
 * the starting keyword from the launching intent, builds each fragment with it and links the pager
 * to a tab strip. initUI then lets the user run a new search from the text box. Each new search is
 * saved to the history store and passed to all six fragments through refreshData, and
 * scrollToIndex lets other code switch tabs by position.
 */
package com.landerex.opera.ui.activity

import android.view.inputmethod.EditorInfo

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.app.DefaultPagerAdapter
import com.landerex.opera.ui.fragment.SearchActorFragment
import com.landerex.opera.ui.fragment.SearchAlbumFragment
import com.landerex.opera.ui.fragment.SearchCompreFragment
import com.landerex.opera.ui.fragment.SearchOperaFragment
import com.landerex.opera.ui.fragment.SearchUserFragment
import com.landerex.opera.ui.fragment.SearchVideoFragment
import com.landerex.opera.ui.presenter.SearchPresenter
import com.landerex.opera.ui.view.SearchView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchPresenter>(), SearchView {

    // The order of this list sets the page order and must match the title array given to the tab
    // strip.
    private val fragments = ArrayList<BaseFragment<*>>()
    private lateinit var compreFragment: SearchCompreFragment
    private lateinit var videoFragment: SearchVideoFragment
    private lateinit var operaFragment: SearchOperaFragment
    private lateinit var albumFragment: SearchAlbumFragment
    private lateinit var actorFragment: SearchActorFragment
    private lateinit var userFragment: SearchUserFragment
    // Holds only the keyword from the intent; later searches in initUI use a local value and leave
    // this field unchanged.
    private lateinit var keyword: String

    override fun getLayoutId(): Int = R.layout.activity_search
    override fun onFailed(code: Int, message: String?) {}

    override fun init() {
        keyword = intent.getStringExtra(JumpUtils.JUMP_DATA)

        compreFragment = SearchCompreFragment.newInstance(keyword)
        videoFragment = SearchVideoFragment.newInstance(keyword)
        operaFragment = SearchOperaFragment.newInstance(keyword)
        albumFragment = SearchAlbumFragment.newInstance(keyword)
        actorFragment = SearchActorFragment.newInstance(keyword)
        userFragment = SearchUserFragment.newInstance(keyword)

        fragments.add(compreFragment)
        fragments.add(videoFragment)
        fragments.add(operaFragment)
        fragments.add(albumFragment)
        fragments.add(actorFragment)
        fragments.add(userFragment)

        // With six pages, a limit of 7 keeps every page alive, so no page is destroyed when the
        // user swipes away.
        vp_content.setOffscreenPageLimit(7)
        vp_content.adapter = DefaultPagerAdapter(supportFragmentManager, fragments)
        stl_title.setViewPager(vp_content, arrayOf("综合", "短视频", "大戏", "专辑", "演员", "用户"))
    }

    override fun initPresenter() {
        mPresenter = SearchPresenter(this)
    }

    override fun initUI() {

        rl_back.setOnClickListener {
            finish()
        }

        et_content.setOnEditorActionListener { textView, i, keyEvent ->

            if (i == EditorInfo.IME_ACTION_SEARCH) {

                val keyword = et_content.text.toString()

                if (StringUtils.isBlank(keyword)) {

                    showToast("搜索词不能为空")

                } else {
                    SPUtils.getInstance().addHistory(keyword)

                    // Every fragment reloads with the same word, including those whose tab is not
                    // currently shown.
                    compreFragment.refreshData(keyword)
                    videoFragment.refreshData(keyword)
                    operaFragment.refreshData(keyword)
                    albumFragment.refreshData(keyword)
                    actorFragment.refreshData(keyword)
                    userFragment.refreshData(keyword)
                }
            }

            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs after the search.
            false
        }
    }

    // The index follows the order of the fragments list, so 0 is the first tab and 5 the last; the
    // switch is animated.
    fun scrollToIndex(index: Int) {

        vp_content.setCurrentItem(index, true)

    }

}
