/*
 * Sums case counts from a CSV file into an EpidemicResponse and names CSV files after the stored
 * update label. parseCsvFile skips the header row, adds columns 2 to 5 of each row into four
 * running totals, and stores them as strings. It takes the update label from the file name.
 * buildCsvFileName rebuilds a name of that shape from the last response saved in UserPrefs, or
 * from today's date when none is saved.
 */
package com.welbebex.mocha.util;

import android.content.Context;

import com.welbebex.mocha.http.response.EpidemicResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;

public class EpidemicCsvParser {

    public EpidemicResponse parseCsvFile(String csvPath) {
        BufferedReader reader = null;
        EpidemicResponse response = null;
        try {
            // CSV文件路径
            File csvFile = new File(csvPath);
            // A missing or unreadable file throws here, and the catch below then returns null.
            reader = new BufferedReader(new FileReader(csvFile));

            String line;
            int totalPatients = 0;
            int totalCurrentPatients = 0;
            int totalExits = 0;
            int totalDeaths = 0;
            boolean isFirstLine = true; // 标记是否是第一行（跳过表头）

            // Each row is split on plain commas, with no handling of quotes, and String.split
            // drops trailing empty fields. A row like "a,b,1,2,3," therefore yields five fields,
            // and indexing column 5 throws. That aborts the whole parse.
            while ((line = reader.readLine()) != null) {
                // 跳过表头
                if (isFirstLine) {
                    isFirstLine = false;
                    continue;
                }

                // 按逗号分割每行数据
                String[] columns = line.split(",");

                // 提取索引2到5列的数值
                int patients = parseIntOrZero(columns[2]);
                int currentPatients = parseIntOrZero(columns[3]);
                int exits = parseIntOrZero(columns[4]);
                int deaths = parseIntOrZero(columns[5]);

                // 累加各项数据
                totalPatients += patients;
                totalCurrentPatients += currentPatients;
                totalExits += exits;
                totalDeaths += deaths;

            }

            // 创建 EpidemicResponse 对象，设置总和数据
            response = new EpidemicResponse();
            // Totals are stored as decimal strings. The update label that follows is the file name
            // up to its first dot, so "summary.csv" gives "summary"; a name without a dot is used
            // whole.
            response.setNcurrentpatients(String.valueOf(totalCurrentPatients));
            response.setNdeaths(String.valueOf(totalDeaths));
            response.setNexits(String.valueOf(totalExits));
            response.setNpatients(String.valueOf(totalPatients));
            //使用文件的名字作为更新时间
            response.setLastUpdate(csvFile.getName().split("\\.")[0]);

            return response;

        } catch (Exception e) {
            // Any failure while reading rows happens before response is created, so it returns
            // null.
            e.printStackTrace();
            return response;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blank or non-numeric cells, including decimals and numbers padded with spaces, count as 0
     * instead of aborting the parse.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded, so
     * single-digit values appear as one digit.
     */
    public static String buildCsvFileName(Context context) {
        StringBuffer sb = new StringBuffer();
        EpidemicResponse epidemicResponse = UserPrefs.getInstance(context).getLastEpidemicData();
        if (epidemicResponse != null) {
            sb.append(epidemicResponse.getLastUpdate());
        } else {
            Calendar calendar = Calendar.getInstance();
            sb.append(calendar.get(Calendar.YEAR));
            sb.append("-");
            sb.append(calendar.get(Calendar.MONTH) + 1);
            sb.append("-");
            sb.append(calendar.get(Calendar.DATE));
        }
        sb.append(".csv");
        return sb.toString();
    }
}
