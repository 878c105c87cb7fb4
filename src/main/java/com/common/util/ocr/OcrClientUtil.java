/*
 * Sends an exam-paper image to the Aliyun OCR structured education-paper API and turns the reply
 * into question records. The two public recognize methods each build a fresh client and a request
 * carrying either a URL or a byte stream. Both then share post, which times the call, logs it and
 * turns a non-200 status into a RuntimeException. buildResponse parses the returned JSON data
 * string and flattens the subjects of every part into QuestionInfo entries, whose stem and option
 * text come from the two find helpers.
 */
package com.common.util.ocr;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.aliyun.ocr_api20210707.Client;
import com.aliyun.ocr_api20210707.models.RecognizeEduPaperStructedRequest;
import com.aliyun.ocr_api20210707.models.RecognizeEduPaperStructedResponse;
import com.aliyun.tea.TeaException;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.models.RuntimeOptions;
import com.common.util.collection.Safes;
import com.common.util.enums.ocr.ElementTypeEnums;
import com.common.util.enums.ocr.OcrErrorMessageEnums;
import com.common.util.enums.ocr.OcrSubjectEnums;
import com.common.util.exception.ZAssert;
import com.common.util.ocr.vo.RecognizeDataVo;
import com.common.util.ocr.vo.RecognizeEduPaperVo;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StopWatch;

public class OcrClientUtil {

    private static final Logger log = LoggerFactory.getLogger(OcrClientUtil.class);

    @Value("${aliyun.ocr.access.id}")
    private static final String ACCESS_ID = "YOUR_ACCESS_KEY_ID";

    @Value("${aliyun.ocr.access.key.secret}")
    private static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    @Value("${aliyun.ocr.end.point}")
    private static final String END_POINT = "ocr-api.cn-hangzhou.aliyuncs.com";

    @Value("${aliyun.ocr.read.time.out.second}")
    private static final Integer READ_TIME_OUT = 10000;

    @Value("${aliyun.ocr.connect.time.out.second}")
    private static final Integer CONNECT_TIME_OUT = 10000;

    @Value("${aliyun.ocr.max.idle.connect}")
    private static final Integer MAX_IDLE_CONN = 10;

    /**
     * Each call builds its own Client, so no client or connection state is shared between
     * requests.
     */
    public static RecognizeEduPaperStructedResponse recognizeEduPaperWithPic(String url, OcrSubjectEnums subjectEnums) throws Exception {
        return post(createClient(), buildRequest(url, subjectEnums));
    }

    public static RecognizeEduPaperStructedResponse recognizeEduPaperWithStream(InputStream stream, OcrSubjectEnums subjectEnums) throws Exception {
        return post(createClient(), buildRequest(stream, subjectEnums));
    }

    /**
     * Any exception from the SDK is logged and rethrown unchanged, so once past the try block
     * response is never null. A TeaException is logged with the request and elapsed time; other
     * throwables are logged without timing.
     */
    private static RecognizeEduPaperStructedResponse post(Client client, RecognizeEduPaperStructedRequest request) throws Exception {
        StopWatch watch = new StopWatch();
        watch.start();
        RecognizeEduPaperStructedResponse response = null;
        try {
            response = client.recognizeEduPaperStructedWithOptions(request, new RuntimeOptions());
            watch.stop();
            log.info("阿里云OCR请求成功 , 解析结果 : {} ,  耗时 -> {} ms", JSONUtil.toJsonStr(response), watch.getTotalTimeMillis());
        } catch (TeaException error) {
            watch.stop();
            log.error("阿里云OCR解析异常 -> request:{} , 请求耗时 : {} ms", request, watch.getTotalTimeMillis(), error);
            throw error;
        } catch (Throwable tx) {
            log.error("系统异常", tx);
            throw tx;
        }

        // A call that returns without an exception can still carry a non-200 status; the body's
        // error code is mapped through OcrErrorMessageEnums, and its message becomes the
        // RuntimeException text.
        if (!response.getStatusCode().equals(200)) {
            OcrErrorMessageEnums ocrErrorMessageEnums = OcrErrorMessageEnums.parseErrorType(response.getBody().getCode());
            log.error("请求失败,失败原因 -> {}", ocrErrorMessageEnums.getErrorStr());
            throw new RuntimeException(ocrErrorMessageEnums.getErrorStr());
        }
        return response;
    }

    /**
     * Fails through ZAssert before any network work if the id, endpoint or secret is blank; the
     * timeouts and idle-connection limit come from the fields above.
     */
    private static Client createClient() throws Exception {

        ZAssert.isTrue(StringUtils.isNotBlank(ACCESS_ID), "ACCESS_ID can not be null !!!!");
        ZAssert.isTrue(StringUtils.isNotBlank(END_POINT), "END_POINT can not be null !!!!");
        ZAssert.isTrue(StringUtils.isNotBlank(ACCESS_KEY_SECRET), "ACCESS_KEY_SECRET can not be null !!!!");

        Config config = new Config()
                // 您的AccessKey ID
                .setAccessKeyId(ACCESS_ID)
                .setEndpoint(END_POINT)
                // 您的AccessKey Secret
                .setAccessKeySecret(ACCESS_KEY_SECRET).setConnectTimeout(CONNECT_TIME_OUT).setReadTimeout(READ_TIME_OUT).setMaxIdleConns(MAX_IDLE_CONN);
        return new Client(config);
    }


    /**
     * The stream is set as the body and no URL is set, the mirror image of the URL overload below.
     */
    private static RecognizeEduPaperStructedRequest buildRequest(InputStream inputStream, OcrSubjectEnums subjectEnums) {
        return new RecognizeEduPaperStructedRequest()
                // 选项支持开启纠偏功能
                .setNeedRotate(true).setBody(inputStream).setSubject(subjectEnums.getSubject());
    }

    private static RecognizeEduPaperStructedRequest buildRequest(String url, OcrSubjectEnums subjectEnums) {
        return new RecognizeEduPaperStructedRequest()
                // 选项支持开启纠偏功能
                .setNeedRotate(true).setUrl(url).setSubject(subjectEnums.getSubject());
    }

    public static RecognizeEduPaperVo buildResponse(RecognizeEduPaperStructedResponse result) {

        String data = result.getBody().getData();

        // The data field holds JSON text that fastjson maps onto RecognizeDataVo.
        RecognizeDataVo recognizeDataVo = JSON.parseObject(data, RecognizeDataVo.class);

        // Subjects of all parts are concatenated in part order into one flat list, so question
        // order follows the part order of the response.
        List<RecognizeDataVo.Subject> subjectInfoList = recognizeDataVo
                .getPartInfo().stream().map(RecognizeDataVo.PartInfo::getSubjectList)
                .flatMap(Collection::stream).collect(Collectors.toList());

        // Each subject becomes one QuestionInfo whose sortIndex is the index reported by OCR, with
        // its type copied straight across.
        return RecognizeEduPaperVo.builder().questionInfoList(Safes.of(subjectInfoList).stream().map(info -> {
            return RecognizeEduPaperVo.QuestionInfo.builder()
                    .questionStem(findQuestionStem(info))
                    .sortIndex(info.getIndex())
                    .questionOption(findQuestionOption(info))
                    .type(info.getType())
                    .build();
        }).collect(Collectors.toList())).build();
    }

    /**
     * Keeps only elements whose type equals the QUESTION_OPTIONS type and joins their text with no
     * separator, e.g. option elements "A.1" and "B.2" give "A.1B.2"; a subject with no option
     * elements yields an empty string.
     */
    public static String findQuestionOption(RecognizeDataVo.Subject info) {

        List<RecognizeDataVo.Element> optionList = Safes.of(info.getElementList()).stream().filter(element -> element.getType()
                .equals(ElementTypeEnums.QUESTION_OPTIONS.getType())).collect(Collectors.toList());

        StringBuilder builder = new StringBuilder();
        for (RecognizeDataVo.Element element : optionList) {
            builder.append(element.getText());
        }
        return builder.toString();
    }

    /**
     * Same joining as findQuestionOption but for QUESTION_STEM elements, so a stem split into
     * "What is" and " 1+1?" comes back as "What is 1+1?".
     */
    public static String findQuestionStem(RecognizeDataVo.Subject info) {

        List<RecognizeDataVo.Element> stemList = Safes.of(info.getElementList()).stream().filter(element -> element.getType()
                .equals(ElementTypeEnums.QUESTION_STEM.getType())).collect(Collectors.toList());

        StringBuilder builder = new StringBuilder();
        for (RecognizeDataVo.Element element : stemList) {
            builder.append(element.getText());
        }
        return builder.toString();
    }
}
