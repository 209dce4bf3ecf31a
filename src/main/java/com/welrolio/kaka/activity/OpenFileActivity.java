/*
 * Lets the user browse folders under /sdcard and pick one file, which goes back to the caller as
 * an UploadFile in the result intent. Each listing clears and refills two parallel lists, items
 * with display names and paths with full paths, and sets a new FileAdapter over them. A tap looks
 * up paths at the tapped position, so the two lists must stay in the same order. The path TextView
 * doubles as the current-directory state, and the back key reads it to move up one level. Without
 * external storage the screen shows a toast and closes at start.
 */
package com.welrolio.kaka.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.FileAdapter;
import com.welrolio.kaka.bean.UploadFile;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.FileComparator;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OpenFileActivity extends ListActivity implements View.OnClickListener {
    private static final String SEARCH_RESULT = "/search_results";
    // 文件夹root
    private String root = "/sdcard";
    // 文件夹path
    private TextView path, backBtn, searchBtn;
    // 适配器
    private FileAdapter adapter;
    private LayoutInflater factory;
    private Context context;
    // list view
    private ListView fileListView;

    /**
     * Scratch lists of File objects, refilled on each listing so that folders and plain files can
     * be sorted apart before combineArrayList joins them.
     */
    private ArrayList dirList = new ArrayList();
    private ArrayList fileList = new ArrayList();

    /**
     * Parallel to items: entry i of each describes the same file, and onListItemClick resolves a
     * tap through this list.
     */
    private ArrayList<String> paths;
    private ArrayList<String> items;
    private Comparator comp = new FileComparator();
    private File[] searchAllFiles;

    // 搜索结果搜索到的文件(包括文件夹)
    private ArrayList<File> search_files;

    private DecimalFormat format = new DecimalFormat("0.00");

    // 搜索文件进度条
    private ProgressBar search_progress;

    private String searchPercent;
    private int m_count = 0;
    private int fileCounts = 0;
    private int bookCount;

    private LinearLayout search_progress_layout;
    private TextView searching_file_wait;
    private Dialog search_dialog;

    private Thread mThread;

    private File searchFile;
    private File[] searchFiles;
    private File countFile;
    private File[] countFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_layout);
        initPage();
    }

    private void initPage() {
        context = this;
        factory = getLayoutInflater();
        paths = new ArrayList<String>();
        items = new ArrayList<String>();

        // 获取书籍数量
        bookCount = getIntent().getIntExtra("bookCount", 0);

        backBtn = (TextView) findViewById(R.id.file_layout_btn_back);
        searchBtn = (TextView) findViewById(R.id.file_layout_btn_search);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        path = (TextView) findViewById(R.id.file_textview01);
        fileListView = (ListView) findViewById(android.R.id.list);

        // Checks for storage before the first listing; without it the activity finishes right
        // after the toast.
        if (ResourceUtil.isHaveSD(this)) {
            getFileDir(root);
        } else {
            ToastUtils.getInstance().showDefineToast(this,
                    getString(R.string.sdcard_no_find));
            finish();
        }
    }

    /**
     * 显示本地的文件和文件夹列表
     */
    public void getFileDir(String filePath) {
        // A fresh adapter is set on every navigation, built over the lists that prepareFileDir has
        // just refilled.
        prepareFileDir(filePath);
        adapter = new FileAdapter(this, items, paths, fileListView);
        setListAdapter(adapter);
    }

    /**
     * 准备需要显示的文件和文件夹列表
     * 
     * @param filePath
     */
    private void prepareFileDir(String filePath) {
        paths.clear();
        items.clear();
        path.setText(filePath);
        dirList.clear();
        fileList.clear();
        File file = new File(filePath);

        File[] files = file.listFiles();
        // listFiles() gives null for a directory that cannot be listed
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    dirList.add(f);
                } else {
                    fileList.add(f);
                }
            }
        }

        // Each group is ordered by FileComparator on its own before joining, so sorting never
        // mixes folders with files.
        Collections.sort(dirList, comp);
        Collections.sort(fileList, comp);
        ArrayList files_list = ResourceUtil.combineArrayList(dirList, fileList);
        for (int i = 0; i < files_list.size(); i++) {
            File file2 = (File) files_list.get(i);
            items.add(file2.getName());
            paths.add(file2.getPath());
        }
    }

    /**
     * 设置要显示的文件列表
     * 
     * @param files_list
     * @param filePath
     */
    public void setFileList(ArrayList<File> files_list, String filePath) {
        // Does the same sorting and parallel-list filling as prepareFileDir, but over a list the
        // caller supplies instead of a directory scan. filePath is only shown as the header text,
        // which the back key later reads as the current directory.
        path.setText(filePath);
        paths.clear();
        items.clear();
        dirList.clear();
        fileList.clear();
        for (File file : files_list) {
            if (file.isDirectory()) {
                dirList.add(file);
            } else {
                fileList.add(file);
            }
        }

        Collections.sort(dirList, comp);
        Collections.sort(fileList, comp);
        ArrayList files_list_temp = ResourceUtil.combineArrayList(dirList,
                fileList);

        for (int i = 0; i < files_list_temp.size(); i++) {
            File file2 = (File) files_list_temp.get(i);
            items.add(file2.getName());
            paths.add(file2.getPath());
        }

        setListAdapter(new FileAdapter(context, items, paths, fileListView));
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position,
            long id) {
        // An unreadable entry gets a dialog and the screen stays open, a folder is opened in
        // place, and any other file ends the activity with RESULT_OK.
        File file = new File(paths.get(position));
        if (!file.canRead()) {
            DialogUtils.getInstance().showOkDialog(this,
                    R.string.file_is_cannot_read);
        } else if (file.isDirectory()) {
            getFileDir(paths.get(position));
        } else {
            // The display name is the text before the first dot or underscore: report_v2.pdf
            // becomes report_v2_pdf and then report.
            String name = file.getName().replace(".", "_").split("_")[0];
            UploadFile uploadFile = new UploadFile(name, file.getPath());
            Intent data = new Intent();
            data.putExtra("UploadFile", uploadFile);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.file_layout_btn_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String tPath = path.getText().toString();
            // At root, back closes the screen. Otherwise, for /sdcard/Books the parent /sdcard is
            // listed and the row named Books is selected, so the user lands on the folder just
            // left.
            if (tPath.equals(root)) {
                finish();
            } else {
                String pPath = tPath.substring(0, tPath.lastIndexOf("/"));
                getFileDir(pPath);
                pPath = tPath.substring(tPath.lastIndexOf("/") + 1);
                fileListView.setSelection(items.indexOf(pPath));
            }
            // Returning true consumes the back key, so the default finish does not also run.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Recursively adds each listable directory's entry count, folders included, to the fileCounts
     * field, which is not reset here. A folder with 2 entries, one of them a subfolder of 3, adds
     * 5. The enhanced for loop keeps its own array reference, so recursive calls that overwrite
     * countFiles do not disturb the outer iteration. The returned value is 0 in every branch.
     */
    public int getFileCounts(String path) {
        countFile = new File(path);
        countFiles = countFile.listFiles();
        if (countFiles == null) {
            return 0;
        } else {
            fileCounts += countFiles.length;
            for (File f : countFiles) {
                if (f.isDirectory()) {
                    getFileCounts(f.getPath());
                }
            }
        }
        return 0;
    }

    public static Intent createIntent(Context cxt) {
        Intent intent = new Intent(cxt, OpenFileActivity.class);
        return intent;
    }
}
