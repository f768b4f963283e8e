/*
 * Holds a leave response: a list of leave requests for the list view, or a single request for the
 * detail view. Each request carries its current approver and the approval steps as LeaveItm_son
 * entries. There are getters but no setters, so the values are filled from outside the class.
 */
package com.crm.app.entity;

import java.util.List;

/**
 * 请假列表 / 请假详情
 */
public class Leave {
    /**
     * Filled for list responses.
     */
    private List<LeaveItm> list;
    /**
     * Filled for detail responses. Either field can be null, depending on which response was read.
     */
    private LeaveItm item;

    public List<LeaveItm> getList() {
        return list;
    }

    public LeaveItm getItem() {
        return item;
    }

    /**
     * 请假单
     */
    public static class LeaveItm {
        /** 当前审批人 */
        private LeaveItm_son item;
        /** 审批流程 */
        private List<LeaveItm_son> list;
        private String leave_id;
        private String nickname;
        private String type;
        private String holiday;
        /**
         * Start and end are strings, e.g. a CustomDate string with a time added after it.
         */
        private String day_start;
        private String day_end;
        private String content;
        private String add_time;
        /**
         * Status values are kept as received, as strings.
         */
        private String status;

        public String getLeave_id() {
            return leave_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getType() {
            return type;
        }

        public String getHoliday() {
            return holiday;
        }

        public String getDay_start() {
            return day_start;
        }

        public String getDay_end() {
            return day_end;
        }

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getStatus() {
            return status;
        }

        public LeaveItm_son getItem() {
            return item;
        }

        public List<LeaveItm_son> getList() {
            return list;
        }
    }

    /**
     * 审批人
     */
    public static class LeaveItm_son {
        private String assessor_uid;
        private String name;
        private String status;
        private String update_time;

        public String getAssessor_uid() {
            return assessor_uid;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdate_time() {
            return update_time;
        }
    }
}
