module.exports = {
  '/xuml': { target: 'http://localhost:' + (process.env.SERVICE_PORT || 10000), secure: false, pathRewrite: { '^/xuml': '' } }
};
