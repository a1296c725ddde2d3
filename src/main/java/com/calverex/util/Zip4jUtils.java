/*
 * Wraps zip4j to build zip archives from a file array, a folder or a single file, to extract an
 * archive, and to read entry names and sizes. A non-empty password turns on encryption:
 * ZIP_STANDARD for the array and folder paths, AES for the single file. The folder and extract
 * paths run zip4j on its own thread and poll its ProgressMonitor every 100 ms on the caller's
 * thread, reporting through the callback interfaces. Failures are printed and become null, false
 * or the size summed so far.
 */
package com.calverex.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

public class Zip4jUtils {

    /**
     * Callbacks for the folder variant of doZipFilesWithPassword, all run on the caller's thread;
     * onProgress comes about every 100 ms with total work, work done and percent, in that order.
     */
    public interface ZipFileCallBack {
        /**
         * 开始压缩
         */
        void onStart();

        /**
         * zip大小，(字节)，进度, 进度百分比
         */
        void onProgress(long totalWork, long workCompleted, int percentDone);

        /**
         * 压缩完成
         */
        void onComplete();
    }

    /**
     * Callbacks for extractZip. Unlike ZipFileCallBack, onProgress takes work done first and total
     * second, and the total is the uncompressed size from getZip4jTrueSize rather than the
     * monitor's own total.
     */
    public interface ExtractFileCallBack {
        /**
         * 开始解压
         */
        void onStart();

        /**
         * 已解压大小，解压后总大小(字节)
         */
        void onProgress(long workCompleted, long totalWork);

        /**
         * 解压完成
         */
        void onComplete();
    }

    /**
     * 把多个文件压缩成zip文件
     *
     * @param fileArr     要压缩的文件
     * @param zipFilePath 最后生成的zip的全路径
     * @param password    压缩密码
     */
    public static File doZipFilesWithPassword(File[] fileArr, String zipFilePath, String password) {
        // Null or empty input returns null; null elements are dropped below, so an array holding
        // only nulls reaches addFiles as an empty list.
        if (fileArr == null || fileArr.length == 0) {
            return null;
        }
        File zipFile = null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);  // 压缩方式
        parameters.setCompressionLevel(CompressionLevel.NORMAL);  // 压缩级别
        ArrayList<File> fileArrayList = new ArrayList<>();
        // 注意：为了防止集合中的元素出现null操作，在压缩的时候把null元素删掉
        for (int i = 0; i < fileArr.length; i++) {
            if (fileArr[i] != null) {
                fileArrayList.add(fileArr[i]);
            }
        }
        try {
            // A null or empty password writes an unencrypted archive; otherwise every added file
            // is encrypted with the given password.
            if (!TextUtils.isEmpty(password)) {
                parameters.setEncryptFiles(true);  // 设置加密
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);// 加密方式
                ZipFile zipfile = new ZipFile(zipFilePath, password.toCharArray());
                zipfile.addFiles(fileArrayList, parameters);
                zipFile = zipfile.getFile();
            } else {
                ZipFile zipfile = new ZipFile(zipFilePath);
                zipfile.addFiles(fileArrayList, parameters);
                zipFile = zipfile.getFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return zipFile;
    }
    /**
     * 把文件夹压缩成zip文件
     *
     * @param sourceFile  必须是物理磁盘中的文件夹路径
     * @param zipFilePath 最后生成的zip的全路径
     * @param password    压缩密码
     */
    public static File doZipFilesWithPassword(File sourceFile, String zipFilePath, String password, ZipFileCallBack zipFileCallBack) {
        // sourceFile must not be null; a path that does not exist returns null before any zip is
        // created.
        if (!sourceFile.exists()) {
            return null;
        }
        File zipFile = null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);  // 压缩方式
        parameters.setCompressionLevel(CompressionLevel.NORMAL);  // 压缩级别
        try {
            if (!TextUtils.isEmpty(password)) {
                parameters.setEncryptFiles(true);  // 设置加密
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);// 加密方式
                ZipFile zipfile = new ZipFile(zipFilePath, password.toCharArray());

                ProgressMonitor progressMonitor = zipfile.getProgressMonitor();
                // Must be set before addFolder: it makes addFolder return at once while a zip4j
                // thread does the work, and progress is then read only from progressMonitor.
                zipfile.setRunInThread(true);
                zipfile.addFolder(sourceFile, parameters);
                if(zipFileCallBack!=null){
                    zipFileCallBack.onStart();
                }
                // onStart is called after the background work has begun. onComplete comes once the
                // state is READY, even if that job failed; the returned file tells the two apart.
                while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                    if(zipFileCallBack!=null){
                        zipFileCallBack.onProgress(progressMonitor.getTotalWork(), progressMonitor.getWorkCompleted(), progressMonitor.getPercentDone());
                    }
                    // Polling every 100 ms blocks the caller until the job ends; a job of about
                    // one second gives roughly ten onProgress calls. An interrupt here lands in
                    // the catch and returns null.
                    Thread.sleep(100);
                }
                if(zipFileCallBack!=null){
                    zipFileCallBack.onComplete();
                }
                // A failed background job gives null, like a failure before it started.
                if (progressMonitor.getResult() == ProgressMonitor.Result.SUCCESS) {
                    zipFile = zipfile.getFile();
                }
            } else {
                ZipFile zipfile = new ZipFile(zipFilePath);

                ProgressMonitor progressMonitor = zipfile.getProgressMonitor();
                zipfile.setRunInThread(true);
                zipfile.addFolder(sourceFile, parameters);
                if(zipFileCallBack!=null){
                    zipFileCallBack.onStart();
                }
                while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                    if(zipFileCallBack!=null){
                        zipFileCallBack.onProgress(progressMonitor.getTotalWork(), progressMonitor.getWorkCompleted(), progressMonitor.getPercentDone());
                    }
                    Thread.sleep(100);
                }
                if(zipFileCallBack!=null){
                    zipFileCallBack.onComplete();
                }
                if (progressMonitor.getResult() == ProgressMonitor.Result.SUCCESS) {
                    zipFile = zipfile.getFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return zipFile;
    }

    /**
     * 压缩单个文件
     *
     * @param sourceFile  源文件
     * @param zipFilePath 目标文件
     * @param password    压缩密码
     */
    public static File doZipSingleFileWithPassword(File sourceFile, String zipFilePath, String password) {
        // Same null rules as the folder variant; the file is added with addFile, which returns
        // only when zip4j has finished.
        if (!sourceFile.exists()) {
            return null;
        }
        File zipFile = null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);  // 压缩方式
        parameters.setCompressionLevel(CompressionLevel.NORMAL);  // 压缩级别
        try {
            if (!TextUtils.isEmpty(password)) {
                parameters.setEncryptFiles(true);  // 设置加密
                // AES here, unlike the ZIP_STANDARD used by both multi-file variants.
                parameters.setEncryptionMethod(EncryptionMethod.AES);// 加密方式
                ZipFile zipfile = new ZipFile(zipFilePath, password.toCharArray());
                zipfile.addFile(sourceFile, parameters);
                zipFile = zipfile.getFile();
            } else {
                ZipFile zipfile = new ZipFile(zipFilePath);
                zipfile.addFile(sourceFile, parameters);
                zipFile = zipfile.getFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return zipFile;
    }


    /**
     * @param zipPath zip文件路径
     * @param unZipfileName  .zip目标文件夹的绝对路径
     * @param password 密码
     */
    public static boolean extractZip(File zipPath, String password, String unZipfileName, ExtractFileCallBack extractFileCallBack) {
        // chars stays null for an empty password, and getZip4jTrueSize passes it on unchanged.
        char[] chars = null;
        if (!TextUtils.isEmpty(password)) {
            chars = password.toCharArray();
        }
        // Computed before extraction from the headers; it is 0 if the archive cannot be read, and
        // then every onProgress total is 0.
        long zip4jTrueSize = Zip4jUtils.getZip4jTrueSize(zipPath.getAbsolutePath(), chars);
        ZipFile zFile = null;
        ProgressMonitor progressMonitor;
        try {
            // A separate ZipFile without a password only checks encryption. If the archive is
            // encrypted and password is null, toCharArray throws and the catch below returns
            // false.
            boolean encrypted = new ZipFile(zipPath).isEncrypted();
            if(encrypted){
                zFile = new ZipFile(zipPath, password.toCharArray());
            }else{
                zFile = new ZipFile(zipPath);
            }

            progressMonitor = zFile.getProgressMonitor();
            zFile.setRunInThread(true);
            // 解压缩
            zFile.extractAll(unZipfileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 解压已开始，结果以进度监视器的结果为准
        try {
            if(extractFileCallBack!=null)extractFileCallBack.onStart();
            // Exceptions during the wait are only printed. The result is true, and onComplete
            // comes, only if the background extraction succeeded.
            while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                // Example: with a 10485760-byte uncompressed total and half the work done, this
                // reports (5242880, 10485760).
                if(extractFileCallBack!=null)extractFileCallBack.onProgress(progressMonitor.getWorkCompleted(), zip4jTrueSize);
                Thread.sleep(100);
            }
            if(extractFileCallBack!=null && progressMonitor.getResult() == ProgressMonitor.Result.SUCCESS)extractFileCallBack.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the wait ended with an exception before READY, this reads whatever result the monitor
        // holds at that moment.
        return progressMonitor.getResult() == ProgressMonitor.Result.SUCCESS;
    }


    /**
     * 获取Zip真正的大小 (这个使用Java自带的类库实现)
     */
    public static long getZipTrueSize(String zipPath) {
        // Sums ZipEntry.getSize over every entry, directory entries included. getSize returns -1
        // for an entry whose size is not recorded, which lowers the sum by one.
        long size = 0;
        java.util.zip.ZipFile file = null;
        try {
            file = new java.util.zip.ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry next = entries.nextElement();
                size = size + next.getSize();
            }
        } catch (Exception e) {
            // On a read error the sum so far is returned, 0 if the file could not be opened; the
            // finally block still closes the handle.
            e.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 获取Zip真正的大小 (这个使用Zip4j类库实现)
     */
    public static long getZip4jTrueSize(String zipPath, char[] password) {
        // Only file entries count; for example, entries of 1000 and 2500 bytes plus a folder give
        // 3500. A failure part way returns the partial sum.
        long size = 0;
        try {
            ZipFile zFile = new ZipFile(zipPath);
            //判断是否有密码
            if (zFile.isEncrypted()) {
                // The password is used only for encrypted archives; for plain ones it is ignored,
                // so null is accepted.
                zFile = new ZipFile(zipPath, password);
            }
            //获取压缩文件头列表
            List<FileHeader> list = zFile.getFileHeaders();
            //遍历压缩文件列表
            for (int i = 0; i < list.size(); i++) {
                FileHeader fileHeader = list.get(i);
                if (!fileHeader.isDirectory()) { //不为文件夹
                    size += fileHeader.getUncompressedSize();
                    fileHeader.getCompressedSize();//这个是压缩后的大小
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns one name per header, folder entries included, in header order. An empty archive
     * gives an empty list, while any failure, such as a null password on an encrypted archive,
     * gives null.
     */
    public static List<String> getFileNameList(String zipPath, String password) {
        try{
            List<String> resultList = new ArrayList<>();
            ZipFile zFile = new ZipFile(zipPath);
            if (zFile.isEncrypted()) {
                zFile = new ZipFile(zipPath, password.toCharArray());
            }
            List<FileHeader> fileHeaders = zFile.getFileHeaders();
            for (FileHeader fileHeader : fileHeaders) {
                resultList.add(fileHeader.getFileName());
            }
            return resultList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Errors, including a null password for an encrypted archive, are printed and return false.
     */
    public static boolean checkFileExist(String zipPath, String password, String zipRootPath, String ... fileNames){
        try{
            ZipFile zFile = new ZipFile(zipPath);
            if (zFile.isEncrypted()) {
                zFile = new ZipFile(zipPath, password.toCharArray());
            }

            for(String name : fileNames){
                // Each name is looked up under zipRootPath joined with File.separator, which is
                // "/" on Android; root "data" and names "a.txt", "b.txt" look up "data/a.txt" then
                // "data/b.txt". The first missing name returns false, and no names at all returns
                // true.
                FileHeader fileHeader = zFile.getFileHeader(zipRootPath + File.separator + name);
                if (fileHeader==null) {
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


}
