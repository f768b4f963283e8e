/*
 * Read-only shape of an image upload response: an uploaded-file part exposing a file id and a
 * head-image part exposing a storage path, each in its own nested class.
 */
package com.crm.app.entity;

/**
 * 上传图片的返回
 */
public class Upload {
    /**
     * Nested object of the response; the getter returns it unchanged, including null when the
     * response did not fill it.
     */
    private Files images_files;
    private Head images_head;

    public Files getImages_files() {
        return images_files;
    }

    public Head getImages_head() {
        return images_head;
    }

    /**
     * 上传的文件
     */
    public static class Files {
        private String files_id;

        public String getFiles_id() {
            return files_id;
        }
    }

    /**
     * 上传的头像
     */
    public static class Head {
        private String oss_path;

        public String getOss_path() {
            return oss_path;
        }
    }
}
