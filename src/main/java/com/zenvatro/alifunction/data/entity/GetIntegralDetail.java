package com.zenvatro.alifunction.data.entity;

import java.util.List;

/**
 * One page of the user's score records, and how many records there are in all.
 */
public class GetIntegralDetail extends BaseResponse<GetIntegralDetail.Data> {

    public static class Data {
        private List<Record> list;
        private int total;

        public List<Record> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }

    /** Type 1 is score in, type 2 score out. */
    public static class Record {
        private int type;
        private int integral;
        private String remark;
        private String create_time;

        public int getType() {
            return type;
        }

        public int getIntegral() {
            return integral;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
