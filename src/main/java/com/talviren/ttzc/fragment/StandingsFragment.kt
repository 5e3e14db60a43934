/*
 * Fetches two team rankings, one grouped by division and one league-wide, and draws each into its
 * own container, with a radio group deciding which container is visible. Each response body is
 * parsed with Gson and turned into MyQDPMBean sections. In each row, the first cell (a map with
 * serial, badge, name and teamId) becomes the header bean and the remaining string cells become
 * the body. addTableViews then draws one table per section, building the header through
 * addHeaderRow and one body row per team through addRowViews. Tapping a team's first cell opens
 * TeamDeatilsActivity with that row's teamId.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.ashokvarma.bottomnavigation.utils.Utils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.entity.bean.FQPMDataBean
import com.talviren.ttzc.entity.bean.LMPaiMingBean
import com.talviren.ttzc.entity.bean.MyQDPMBean
import com.talviren.ttzc.entity.bean.MyRowsBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver

import kotlinx.android.synthetic.main.fragment_shuju_qdpm.*

import okhttp3.ResponseBody

import java.util.ArrayList

/**
 * 球队排名
 */
class StandingsFragment : BaseFragment()  {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shuju_qdpm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both containers start hidden, so neither shows until the radio listener picks one.
        llRowsofFQ.visibility = View.GONE
        llRowsofLM.visibility = View.GONE
        // The listener is set before check() at 61 so that a change of selection to rbtnLM makes
        // the league container visible.
        viewGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
                // Only these two ids change visibility; any other checked id leaves both
                // containers as they are.
                if (checkedId == R.id.rbtnFQ) {
                    llRowsofFQ.visibility = View.VISIBLE
                    llRowsofLM.visibility = View.GONE
                }
                if (checkedId == R.id.rbtnLM) {
                    llRowsofFQ.visibility = View.GONE
                    llRowsofLM.visibility = View.VISIBLE
                }
            }
        })
        viewGroup.check(R.id.rbtnLM)

        // The two requests are independent and each fills only its own container, so it does not
        // matter which response arrives first.
        loadLmRanking()
        loadFqRanking()
    }

    /**
     * 加载分区排名
     */
    private fun loadFqRanking() {
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/team/rankByDivision?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080 ")
                .compose(RxUtils.ioToMain())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(responseBody: ResponseBody?) {
                        val json = responseBody!!.string()
                        // Gson returns null for an empty body, and a body without a data field
                        // leaves getData() null; either way nothing is drawn and the container
                        // stays empty.
                        val fqPaiMingBean = Gson().fromJson(json, FQPMDataBean::class.java)
                        if (fqPaiMingBean != null && fqPaiMingBean.getData() != null) {
                            val dataBean: FQPMDataBean.DataBean = fqPaiMingBean.getData()

                            renderFqTable(dataBean)
                        }
                    }
                })
    }

    /**
     * 加载联盟排名
     */
    private fun loadLmRanking() {
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/team/rank?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080")
                .compose(RxUtils.ioToMain())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>(context!!, false) {

                    override fun handleSuccess(responseBody: ResponseBody?) {
                        val json = responseBody!!.string()
                        val lmPaiMingBean = Gson().fromJson(json, LMPaiMingBean::class.java)
                        if (lmPaiMingBean != null && lmPaiMingBean.getData() != null) {
                            val beans: List<LMPaiMingBean.DataBean> = lmPaiMingBean.getData()

                            renderLmTable(beans)
                        }
                    }
                })
    }

    /**
     * 加载分区表
     */
    private fun renderFqTable(dataBean: FQPMDataBean.DataBean) {
        // Turns each division section into a MyQDPMBean: its head holds the column titles, its
        // title names the section, and it keeps one MyRowsBean per team.
        val fqTablesBean: ArrayList<MyQDPMBean> = ArrayList()
        val beans = dataBean.getList()
        for (bean in beans) {
            val myRowsBeans: ArrayList<MyRowsBean> = ArrayList()
            for (rows in bean.getRows()) {
                val myRowsBean = MyRowsBean()
                var myRowsBody = ArrayList<String>()
                val myRowsHeader = MyRowsBean.RowsBean()
                // A row is a mixed list. For example, [ {serial, badge, name, teamId}, "a", "b" ]
                // gives a header with those four map values and a body of ["a", "b"].
                for (index in rows.indices) {
                    val cell = rows[index]
                    cell.let {
                        if (index == 0) {
                            // The first cell must be a map, or this cast throws. A key missing
                            // from the map leaves that header field null.
                            val dic = cell as Map<String, String>
                            myRowsHeader.setSerial(dic["serial"])
                            myRowsHeader.setBadge(dic["badge"])
                            myRowsHeader.setName(dic["name"])
                            myRowsHeader.setTeamId(dic["teamId"])
                        } else {
                            // Every cell after the first must be a String, or this cast throws.
                            myRowsBody.add(cell as String)
                        }
                    }
                }
                myRowsBean.setRowsHeaderBean(myRowsHeader)
                myRowsBean.setRowsBodyBean(myRowsBody)
                myRowsBeans.add(myRowsBean)
            }
            val sectionBean = MyQDPMBean()
            sectionBean.setHead(bean.getHead())
            sectionBean.setTitle(bean.getTitle())
            sectionBean.setMyRowsBeans(myRowsBeans)
            fqTablesBean.add(sectionBean)
        }

        // Requests are disposed on DESTROY_VIEW, so a response never draws into a later view.
        // Should the view be gone, the synthetic lookup returns null and drawing is skipped.
        if (llRowsofFQ != null) {
            addTableViews(fqTablesBean, llRowsofFQ)
        }
    }

    /**
     * Builds the same structure as renderFqTable, except that the league data already arrives as a
     * list of sections.
     */
    private fun renderLmTable(beans: List<LMPaiMingBean.DataBean>) {
        val lmTablesBean: ArrayList<MyQDPMBean> = ArrayList()
        for (bean in beans) {
            val myRowsBeans: ArrayList<MyRowsBean> = ArrayList()
            for (rows in bean.getRows()) {
                val myRowsBean = MyRowsBean()
                var myRowsBody = ArrayList<String>()
                val myRowsHeader = MyRowsBean.RowsBean()
                for (index in rows.indices) {
                    val cell = rows[index]
                    cell.let {
                        if (index == 0) {
                            val dic = cell as Map<String, String>
                            myRowsHeader.setSerial(dic["serial"])
                            myRowsHeader.setBadge(dic["badge"])
                            myRowsHeader.setName(dic["name"])
                            myRowsHeader.setTeamId(dic["teamId"])
                        } else {
                            myRowsBody.add(cell as String)
                        }
                    }
                }
                myRowsBean.setRowsHeaderBean(myRowsHeader)
                myRowsBean.setRowsBodyBean(myRowsBody)
                myRowsBeans.add(myRowsBean)
            }
            val sectionBean = MyQDPMBean()
            sectionBean.setHead(bean.getHead())
            sectionBean.setTitle(bean.getTitle())
            sectionBean.setMyRowsBeans(myRowsBeans)
            lmTablesBean.add(sectionBean)
        }

        if (llRowsofLM != null) {
            addTableViews(lmTablesBean, llRowsofLM)
        }
    }

    /**
     * 绘制表格
     */
    private fun addTableViews(sectionBeans: List<MyQDPMBean>, layout: LinearLayout) {
        // Each section becomes one inflated table, separated from the one above by a top margin.
        // It gets one header row followed by one row per team.
        for (bean in sectionBeans) {
            // With a null parent the inflated view has no layout params. addView then assigns the
            // container's default LinearLayout.LayoutParams, which is why the cast at 197 comes
            // after addView.
            val tableView: View = layoutInflater.inflate(R.layout.layout_qdpm_childview, null)
            layout.addView(tableView)
            val layoutParams: LinearLayout.LayoutParams = tableView.layoutParams as LinearLayout.LayoutParams
            // The margin is given in dp and converted to pixels, so the spacing scales with screen
            // density.
            layoutParams.topMargin = Utils.dp2px(context, 20f)
            tableView.layoutParams = layoutParams

            val rowsLayout = tableView.findViewById<LinearLayout>(R.id.llChildRow)

            /** --- 表头 --- */
            val header: LinearLayout = layoutInflater.inflate(R.layout.item_player_saiji, null) as LinearLayout
            // The grey background marks the header apart from the team rows, which are inflated
            // from the same layout.
            header.setBackgroundColor(resources.getColor(R.color.text_efefef))
            rowsLayout.addView(header)
            addHeaderRow(bean, header)

            /** --- 普通行 --- */
            val rowsBeans = bean.getMyRowsBeans()
            for (index in rowsBeans.indices) {
                val row: LinearLayout = layoutInflater.inflate(R.layout.item_player_saiji, null) as LinearLayout
                rowsLayout.addView(row)
                addRowViews(index, rowsBeans[index], row)
            }
        }

    }

    /**
     * 表头
     */
    private fun addHeaderRow(sectionBean: MyQDPMBean, headerView: LinearLayout) {
        // Header cell 0 shows the section title instead of heads[0], and it is 200dp wide so it
        // lines up with the team cell in the body. Each later entry gets a 120dp cell, matching a
        // body stat cell. For example, a head of 5 entries gives a 200dp title cell plus four
        // 120dp cells.
        val heads = sectionBean.getHead()
        for (index in heads.indices) {
            val str = heads[index]

            val headView = TextView(context)
            headerView.addView(headView)

            // This cast holds because addView has just given the TextView the LinearLayout's
            // default params.
            val headLayoutParams = headView.layoutParams as LinearLayout.LayoutParams
            if (index == 0) {
                headLayoutParams.width = Utils.dp2px(context, 200f)
                headView.text = sectionBean.getTitle()
                // Unlike the widths, this margin is a raw pixel count, not a dp value.
                headLayoutParams.rightMargin = 5
            } else {
                headLayoutParams.width = Utils.dp2px(context, 120f)
                headView.text = str
            }
            headLayoutParams.gravity = Gravity.CENTER
            headView.gravity = Gravity.CENTER
            val padding = Utils.dp2px(context, 10f)
            headView.setPadding(padding, padding, padding, padding)
            headView.layoutParams = headLayoutParams

        }
    }

    /**
     * Builds one team row: a 200dp first cell showing serial, name and badge, then one 120dp
     * TextView per body string. The columns match the header only when the body has one entry
     * fewer than head; 4 body strings fit a head of 5.
     */
    private fun addRowViews(row: Int, rowBean: MyRowsBean?, rowView: LinearLayout) {
        val padding = Utils.dp2px(context, 10f)

        val firstView: View = layoutInflater.inflate(R.layout.qdpm_body_first, null)
        rowView.addView(firstView)

        val viewParams: LinearLayout.LayoutParams = firstView.layoutParams as LinearLayout.LayoutParams
        viewParams.width = Utils.dp2px(context, 200f)
        firstView.setPadding(padding, padding, padding, padding)
        firstView.setLayoutParams(viewParams)

        // rowBean is read when the click happens, so the teamId comes from the header bean built
        // for this row.
        firstView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TeamDeatilsActivity.start(context!!, rowBean!!.getRowsHeaderBean().getTeamId())
            }
        })

        val tvName: TextView = firstView.findViewById(R.id.tvName)
        tvName.setText(rowBean!!.getRowsHeaderBean().getName())

        val tvSerial: TextView = firstView.findViewById(R.id.tvSerial)
        tvSerial.setText(rowBean.getRowsHeaderBean().getSerial())

        val badgeView = firstView.findViewById<ImageView>(R.id.ivBadge)
        // Glide loads the badge value as the image source into the ImageView.
        Glide.with(context!!).load(rowBean.getRowsHeaderBean().getBadge()).into(badgeView)

        val rows: List<String> = rowBean.getRowsBodyBean()
        // One cell is added per body string, so a short row simply ends early and is not padded
        // out.
        for (str in rows) {
            val textView = TextView(context)
            rowView.addView(textView)
            val layoutParams: LinearLayout.LayoutParams = textView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = Utils.dp2px(context, 120f)
            layoutParams.gravity = Gravity.CENTER

            textView.setText(str)
            textView.gravity = Gravity.CENTER
            textView.setPadding(padding, padding, padding, padding)
            textView.setLayoutParams(layoutParams)
        }
    }

}
