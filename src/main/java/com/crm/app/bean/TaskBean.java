/*
 * Task list payload: list holds Task entries, each with an id, content, creator, start and end
 * times and status, all strings with getters only.
 */
package com.crm.app.bean;

import java.util.List;

/**
 * 任务列表
 */
public class TaskBean {
    private List<Task> list;

    public List<Task> getList() {
        return list;
    }

    /**
     * 任务
     */
    public static class Task {
        private String task_id;
        private String content;
        private String create_name;
        private String add_time;
        /**
         * Times are stored as strings; nothing here parses or orders them.
         */
        private String end_time;
        /**
         * Status is a raw string, and its values are not interpreted in this class.
         */
        private String status;

        public String getTask_id() {
            return task_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_name() {
            return create_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
